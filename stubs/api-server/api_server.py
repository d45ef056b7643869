#!/usr/bin/env python3
"""Stand-in for the channeling SDK's API gateway, which can't be had here.

Answers every API of ApiDefines under /<cp name>/NMobileGame/<uri> from a JSON data file of
members, on this machine's loopback:

    python3 stubs/api-server/api_server.py PORT stubs/api-server/api_server_data.json

A request needs an OAuth Authorization header with the accepted consumer key and a member's
access token; any other gets a body with error_code, which the SDK reads as a signing failure.
Changes (deleted friends, accepted invites, unregistered members) live in memory only.
"""
import json
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

OAUTH_PARAM = re.compile(r'(\w+)="([^"]*)"')
INVITE_PREFIX = "INV"


class Store:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        self.consumer_key = data["consumerKey"]
        self.members = {m["memberNo"]: m for m in data["members"]}
        self.lock = threading.Lock()

    def member_by_token(self, token):
        return next((m for m in self.members.values() if m["accessToken"] == token), None)

    def profile(self, member):
        return {"memberNo": member["memberNo"], "nickname": member["nickname"]}

    def befriend(self, a, b):
        for x, y in ((a, b), (b, a)):
            if y["memberNo"] not in x["friends"]:
                x["friends"].append(y["memberNo"])


def ok(result):
    return {"code": "0", "result": result}


def fail(message):
    return {"code": "1", "message": message}


def get_my_profile(store, me, body):
    profile = store.profile(me)
    profile["hasProfileYN"] = me["hasProfileYN"]
    return ok([profile])


def check_status(store, me, body):
    return ok({"authorization": "OK", "memberNo": me["memberNo"]})


def get_friend_list(store, me, body):
    return ok([store.profile(store.members[no]) for no in me["friends"] if no in store.members])


def delete_friend(store, me, body):
    friend = next((m for m in store.members.values() if str(m["memberNo"]) == body.get("friendNo")), None)
    if friend is None or friend["memberNo"] not in me["friends"]:
        return fail("not a friend: %s" % body.get("friendNo"))
    me["friends"].remove(friend["memberNo"])
    if me["memberNo"] in friend["friends"]:
        friend["friends"].remove(me["memberNo"])
    return ok({"friendNo": str(friend["memberNo"])})


def get_invite_message(store, me, body):
    scheme = body.get("urlscheme")
    if not scheme:
        return fail("no url scheme")
    code = INVITE_PREFIX + str(me["memberNo"])
    return ok({"inviteCode": code, "urlScheme": scheme,
               "message": "%s invites you: %s://invite?inviteCode=%s" % (me["nickname"], scheme, code)})


def accept_invite(store, me, body):
    code = body.get("inviteCode") or ""
    number = code[len(INVITE_PREFIX):]
    inviter = store.members.get(int(number)) if code.startswith(INVITE_PREFIX) and number.isdigit() else None
    if inviter is None or inviter is me:
        return fail("unknown invite code: %s" % code)
    store.befriend(me, inviter)
    return ok(store.profile(inviter))


def unregister_account(store, me, body):
    del store.members[me["memberNo"]]
    for member in store.members.values():
        if me["memberNo"] in member["friends"]:
            member["friends"].remove(me["memberNo"])
    return ok({"memberNo": me["memberNo"]})


APIS = {
    "getMyProfile": get_my_profile,
    "checkStatus": check_status,
    "getFriendList": get_friend_list,
    "deleteFriend": delete_friend,
    "getInviteMessage": get_invite_message,
    "acceptInvite": accept_invite,
    "unregisterAccount": unregister_account,
}


class Handler(BaseHTTPRequestHandler):
    store = None

    def answer(self):
        parts = self.path.split("?")[0].strip("/").split("/")
        api = APIS.get(parts[2]) if len(parts) == 3 and parts[1] == "NMobileGame" else None
        if api is None:
            return 404, {"code": "404", "message": "no such api: " + self.path}
        oauth = {k: unquote(v) for k, v in OAUTH_PARAM.findall(self.headers.get("Authorization", ""))}
        with self.store.lock:
            me = self.store.member_by_token(oauth.get("oauth_token"))
            if oauth.get("oauth_consumer_key") != self.store.consumer_key or me is None:
                return 401, {"error_code": "024", "message": "Authentication failed"}
            length = int(self.headers.get("Content-Length") or 0)
            raw = self.rfile.read(length) if length else b""
            try:
                body = json.loads(raw) if raw else {}
            except ValueError:
                return 400, fail("body is not JSON")
            return 200, api(self.store, me, body)

    def respond(self):
        status, payload = self.answer()
        data = json.dumps(payload).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = respond
    do_POST = respond


def main():
    if len(sys.argv) != 3:
        sys.exit("usage: api_server.py PORT DATA_FILE")
    Handler.store = Store(sys.argv[2])
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("stand-in API server on http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
