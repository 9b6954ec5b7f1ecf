#!/usr/bin/env python3
"""Placeholder art: writes a small solid-colour PNG. Usage: png.py FILE RRGGBB [WIDTH HEIGHT]"""
import struct, sys, zlib

path, rgb = sys.argv[1], bytes.fromhex(sys.argv[2])
w, h = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (8, 8)
raw = b''.join(b'\x00' + rgb * w for _ in range(h))
chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
with open(path, 'wb') as f:
	f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
		+ chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
