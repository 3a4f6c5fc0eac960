#!/usr/bin/env python3
"""Stand-in for the app's server, which cannot be had here.

It answers the app's GET /lib.php from catalogue.json beside it, on this machine's loopback at
the port that RestClient.API_URL names, and serves the files under media/ (art and audio).
Paths in the catalogue are answered as URLs on this server.

    python3 stubs/server.py                serve until stopped
    python3 stubs/server.py COMMAND...     serve while COMMAND runs, exit with its status
"""
import json
import os
import subprocess
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PORT = 8642
HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalogue.json")) as f:
    CATALOGUE = json.load(f)

# section functionName: the key of its answer; each holds the rows by category number
SECTIONS = {"nath": "NathList", "bayaan": "BayaanList", "qawalli": "QawalliList", "khirath": "khirathList"}
ROWS = {1: "NewTrends", 2: "Artists", 3: "Topten"}
# song-list functionName: its section, row and the key of its answer, spelled as the app reads them
SONG_LISTS = {
    "nnewtrend": ("nath", 1, "NathNewTrendsList"),
    "nartist": ("nath", 2, "NathArtistList"),
    "ntopTen": ("nath", 3, "NathtopTenList"),
    "bnewtrend": ("bayaan", 1, "BayaanNewTrendsList"),
    "bartist": ("bayaan", 2, "BayaanArtistList"),
    "btopTen": ("bayaan", 3, "BayaantopTenList"),
    "qnewtrend": ("qawalli", 1, "QawalliNewTrendsList"),
    "qartist": ("qawalli", 2, "QawalliArtistList"),
    "qtopTen": ("qawalli", 3, "QawallitopTenList"),
    "knewtrend": ("khirath", 1, "KhirathNewTrendsList"),
    "kartist": ("khirath", 2, "KhirathArtistList"),
    "ktopTen": ("khirath", 3, "khirathtopTenList"),
}
TYPES = {".png": "image/png", ".wav": "audio/wav"}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith("/media/"):
            return self.send_file(url.path)
        if url.path != "/lib.php":
            return self.send_error_body(404, "no such page")
        query = parse_qs(url.query)
        function = query.get("functionName", [""])[0]
        if function in SECTIONS:
            rows = {name: [self.linked(c) for c in CATALOGUE["categories"]
                           if c["section"] == function and c["category"] == row]
                    for row, name in ROWS.items()}
            return self.send_json(200, {SECTIONS[function]: rows})
        if function in SONG_LISTS:
            section, row, key = SONG_LISTS[function]
            try:
                category_id = int(query.get("id", [""])[0])
            except ValueError:
                return self.send_error_body(400, "id must be a number")
            if not any(c["id"] == category_id and c["section"] == section and c["category"] == row
                       for c in CATALOGUE["categories"]):
                return self.send_json(200, {key: []})
            songs = [self.linked(s) for s in CATALOGUE["songs"] if s["category_id"] == category_id]
            return self.send_json(200, {key: songs})
        return self.send_error_body(400, "unknown functionName: " + function)

    def linked(self, item):
        """The item with its catalogue paths made URLs on this server."""
        base = "http://" + self.headers.get("Host", "localhost:%d" % PORT)
        return {k: base + v if isinstance(v, str) and v.startswith("/") else v for k, v in item.items()}

    def send_file(self, path):
        file = os.path.normpath(os.path.join(HERE, path.lstrip("/")))
        if not file.startswith(os.path.join(HERE, "media")) or not os.path.isfile(file):
            return self.send_error_body(404, "no such file")
        with open(file, "rb") as f:
            self.send_bytes(200, TYPES.get(os.path.splitext(file)[1], "application/octet-stream"), f.read())

    def send_error_body(self, status, message):
        self.send_json(status, {"error": {"data": {"message": message}}})

    def send_json(self, status, body):
        self.send_bytes(status, "application/json", json.dumps(body).encode())

    def send_bytes(self, status, content_type, data):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    if len(sys.argv) == 1:
        server.serve_forever()
    threading.Thread(target=server.serve_forever, daemon=True).start()
    status = subprocess.call(sys.argv[1:])
    server.shutdown()
    sys.exit(status)
