#!/usr/bin/env python3
"""Stand-in for the real admin server, which can't be had here: a small working server for every
call that AdminApi makes, kept in memory and seeded at start from seed.json beside it. Each reply
is computed from that store, and what a call changes the next read shows.

    python3 stubs/admin_server.py [port]      (or ADMIN_PORT; 8080 when neither is given)

It listens on 127.0.0.1 only. Every /api/admin call but login needs the header X-Admin-Key equal
to the config's adminKey; errors answer {"message": ...}. Images live under /media/: the
placeholders in stubs/media and the ones uploaded with frames and banners.
"""
import base64
import json
import mimetypes
import os
import re
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as seed:
    store = json.load(seed)
uploads = {}  # /media/... path -> (mime, bytes)
lock = threading.Lock()
next_id = [100]


class Reply(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def new_id(prefix):
    next_id[0] += 1
    return f"{prefix}{next_id[0]}"


def find(kind, item_id, key="id"):
    for item in store[kind]:
        if str(item[key]) == item_id:
            return item
    raise Reply(404, f"未找到 {item_id}")


def apply(item, body, fields):
    for field in fields:
        if field in body:
            item[field] = body[field]
    return item


def save_image(body, data_field, name):
    if not body.get(data_field):
        return None
    mime = body.get("mime") or "image/png"
    path = f"/media/uploads/{name}{mimetypes.guess_extension(mime) or ''}"
    uploads[path] = (mime, base64.b64decode(body[data_field]))
    return path


def user_view(user):
    return dict(user, quoteCount=sum(q["authorId"] == user["id"] for q in store["quotes"]))


def quote_view(quote):
    author = next((u for u in store["users"] if u["id"] == quote["authorId"]), {})
    return dict(quote, authorName=author.get("nickname", ""))


def matches(query, *texts):
    return not query or any(query.lower() in text.lower() for text in texts)


def items(values):
    return {"items": values}


def route(method, path, query, body):
    q = query.get("q", [""])[0]
    parts = path.strip("/").split("/")[2:]  # after api/admin
    kind = parts[0] if parts else ""
    item_id = parts[1] if len(parts) > 1 else None

    if (method, kind) == ("GET", "dashboard"):
        return {
            "users": len(store["users"]),
            "quotes": len(store["quotes"]),
            "frames": len(store["frames"]),
            "verifications": sum(u["verifyStatus"] == "pending" for u in store["users"]),
            "banners": len(store["banners"]),
            "notices": len(store["notices"]),
            "likes": sum(quote["likes"] for quote in store["quotes"]),
        }
    if kind == "users":
        if method == "GET":
            return items([user_view(u) for u in store["users"] if matches(q, u["nickname"], u["handle"], u["id"])])
        if method == "POST" and item_id:
            return user_view(apply(find("users", item_id), body, ("level", "verified", "banned")))
    if kind == "quotes":
        if method == "GET":
            views = [quote_view(quote) for quote in store["quotes"]]
            return items([v for v in views if matches(q, v["text"], v["authorName"])])
        if method == "POST" and item_id:
            return quote_view(apply(find("quotes", item_id), body, ("text", "isPublic")))
        if method == "DELETE" and item_id:
            store["quotes"].remove(find("quotes", item_id))
            return {}
    if kind == "frames":
        if method == "GET":
            return items(store["frames"])
        if method == "POST" and not item_id:
            frame = apply({"id": new_id("f")}, body, ("name", "description", "obtain"))
            frame["imageUrl"] = save_image(body, "data", frame["id"]) or ""
            store["frames"].append(frame)
            return frame
        frame = find("frames", item_id)
        if method == "POST" and parts[2:] == ["grant"]:
            user = find("users", str(body.get("userId", "")))
            if frame["id"] not in user["frames"]:
                user["frames"].append(frame["id"])
            return {"ok": True}
        if method == "POST":
            return apply(frame, body, ("name", "description", "obtain"))
        if method == "DELETE":
            store["frames"].remove(frame)
            return {}
    if kind in ("banners", "notices"):
        fields = ("title", "subtitle", "link", "order", "enabled") if kind == "banners" else ("text", "enabled", "pinned")
        if method == "GET":
            return items(sorted(store[kind], key=lambda b: b.get("order", 0)) if kind == "banners" else store[kind])
        if method == "POST":
            if item_id:
                item = find(kind, item_id)
            else:
                fresh = {"imageUrl": ""} if kind == "banners" else {"createdAt": time.strftime("%Y-%m-%d %H:%M")}
                item = dict(fresh, id=new_id(kind[0]))
                store[kind].append(item)
            apply(item, body, fields)
            image = save_image(body, "imageData", item["id"])
            if image:
                item["imageUrl"] = image
            return item
        if method == "DELETE" and item_id:
            store[kind].remove(find(kind, item_id))
            return {}
    if kind == "levels":
        if method == "GET":
            return items(sorted(store["levels"], key=lambda level: level["level"]))
        if method == "POST":
            level = next((l for l in store["levels"] if l["level"] == body.get("level")), None)
            if level is None:
                level = {"level": body.get("level")}
                store["levels"].append(level)
            return apply(level, body, ("name", "minLikes", "description"))
        if method == "DELETE" and item_id:
            store["levels"].remove(find("levels", item_id, key="level"))
            return {}
    if kind == "verifications":
        if method == "GET":
            return items([user_view(u) for u in store["users"] if u["verifyStatus"] == "pending"])
        if method == "POST" and item_id:
            user = find("users", item_id)
            approved = bool(body.get("approved"))
            user.update(verified=approved, verifyStatus="approved" if approved else "rejected", verifyNote=body.get("note", ""))
            return user_view(user)
    if kind == "config":
        if method == "GET":
            return store["config"]
        if method == "POST":
            return apply(store["config"], body, ("appName", "announcement", "maintenance", "allowRegister", "adminKey"))
    raise Reply(404, f"未知的接口 {method} {path}")


class Handler(BaseHTTPRequestHandler):
    def send(self, status, data, mime="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", mime)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_call(self):
        url = urlparse(self.path)
        if url.path.startswith("/media/"):
            return self.send_media(url.path)
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
            with lock:
                if url.path == "/api/admin/login" and self.command == "POST":
                    reply = {"ok": body.get("key") == store["config"]["adminKey"]}
                elif self.headers.get("X-Admin-Key") != store["config"]["adminKey"]:
                    raise Reply(401, "管理密钥错误")
                elif not url.path.startswith("/api/admin/"):
                    raise Reply(404, f"未知的接口 {url.path}")
                else:
                    reply = route(self.command, url.path, parse_qs(url.query), body)
            self.send(200, json.dumps(reply, ensure_ascii=False).encode())
        except Reply as error:
            self.send(error.status, json.dumps({"message": str(error)}, ensure_ascii=False).encode())
        except (ValueError, KeyError, TypeError) as error:
            self.send(400, json.dumps({"message": f"请求有误：{error}"}, ensure_ascii=False).encode())

    def send_media(self, path):
        if path in uploads:
            return self.send(200, uploads[path][1], uploads[path][0])
        file = os.path.join(HERE, "media", os.path.basename(path))
        if os.path.isfile(file):
            with open(file, "rb") as image:
                return self.send(200, image.read(), mimetypes.guess_type(file)[0] or "application/octet-stream")
        self.send(404, json.dumps({"message": "图片不存在"}, ensure_ascii=False).encode())

    do_GET = do_POST = do_DELETE = handle_call


if __name__ == "__main__":
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("ADMIN_PORT", "8080"))
    print(f"admin stand-in on http://127.0.0.1:{port}, key {store['config']['adminKey']}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
