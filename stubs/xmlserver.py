#!/usr/bin/env python3
"""xmlserver.py: a stand-in for the server that receives the XML data of the Gantt component.

NeAppData.saveXML and NeAppData.sendXMLData send the XML with an HTTP POST to an "http:" target,
NeAppData.loadXML reads it back from a URI. This server stores the body of each POST under the
path of the request and serves it back on a GET of that path (404 if nothing was stored there), so
data sent can be loaded again. When the target has a query ("...?name=value"), NeAppData sends
the query as the first line of the body; that line is not stored. The data lives in memory only.

Usage: python3 stubs/xmlserver.py PORT   (binds to 127.0.0.1; PORT 0 takes a free port)
The first line it prints is "xmlserver listening on http://127.0.0.1:PORT/". Only the Python 3
standard library is used.
"""
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

stored = {}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        prefix = (url.query + '\r\n').encode('utf-8')
        if url.query and body.startswith(prefix):
            body = body[len(prefix):]
        stored[url.path] = body
        self.answer(200, ('stored %d bytes at %s\n' % (len(body), url.path)).encode('utf-8'), 'text/plain')

    def do_GET(self):
        path = urlsplit(self.path).path
        if path in stored:
            self.answer(200, stored[path], 'text/xml; charset=utf-8')
        else:
            self.answer(404, ('nothing stored at %s\n' % path).encode('utf-8'), 'text/plain')

    def answer(self, code, body, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        sys.stderr.write('xmlserver: %s\n' % (format % args))


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print('xmlserver listening on http://127.0.0.1:%d/' % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
