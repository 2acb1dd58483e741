#!/usr/bin/env python3
"""Writes src/main/resources/h4h-1.s, the spawn points of level 1.

The format is the one SaveManager.saveSlot writes for HG.spawners (big-endian):
int count, then per point: int type, 4 int params (tile x, tile y, delay in ms, count),
then byte 1 with int route tile and int route pos, or byte -1 without a route.
"""
import os
import struct

# type, params, route (tile, pos) or None
SPAWNS = [
    (0, (1, 1, 0, 2), (3, 0)),
    (1, (2, 5, 2000, 1), None),
]


def main():
    out = bytearray(struct.pack(">i", len(SPAWNS)))
    for spawn_type, params, route in SPAWNS:
        out += struct.pack(">i", spawn_type)
        out += struct.pack(">4i", *params)
        if route is not None:
            out += struct.pack(">bii", 1, route[0], route[1])
        else:
            out += struct.pack(">b", -1)
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources", "h4h-1.s")
    with open(path, "wb") as f:
        f.write(out)


if __name__ == "__main__":
    main()
