#!/usr/bin/env python3
"""Writes level 1: src/main/resources/h4h-1.o (objects) and h4h-1.m (terrain).

h4h-1.o is read by ObjectManager.loadLevel (big-endian): int count, then per object
byte type, byte tile x, byte tile y, byte variant and
  type 3 (tile):     byte tile
  type 4 (shooter):  byte subType, byte group, byte armed, byte param, byte option,
                     int magazine unit, byte mode, byte activation, byte enabled
  type 0 (building): byte subType, int unit, byte rally point, int queued unit
  type 1 (building): byte subType, int unit, byte rally point
(-1 for "none" in the unit and rally fields).

h4h-1.m is read by MapLoader: byte width, byte height, then a terrain byte a cell,
row by row (y outer): 0 ground, 1 rock.

The map below must keep the size of Levels.levels[1] (20 x 16, party start at 3, 12).
Unit ids are rows of UnitData.table: 10 bolt (kind 91), 20 guard, 21 recruit, 30 watchman.
"""
import os
import struct

# '#' rock, '.' ground, '=' road, '~' water; P marks the party's start (ground)
MAP = [
    "####################",
    "#..................#",
    "#..................#",
    "#.......~~~........#",
    "#.......~~~........#",
    "#..................#",
    "#..................#",
    "#..................#",
    "#..................#",
    "#..................#",
    "#==================#",
    "#..................#",
    "#..P...............#",
    "#..................#",
    "#..................#",
    "####################",
]

# map character: (terrain code for .m, tile number for a type-3 object or None for plain ground)
CELLS = {
    "#": (1, 1),
    ".": (0, None),
    "P": (0, None),
    "=": (0, 2),
    "~": (0, 3),
}

# shooters: (x, y, variant = its type, subType, group, armed, param, option, magazine unit, mode, activation, enabled)
SHOOTERS = [
    (6, 9, 1, 0, 0, 1, 0, 0, 10, 0, 0, 1),
]

# type-0 buildings: (x, y of the bottom-left tile, variant, subType (1 = 2x2), unit, rally point, queued unit)
BIG_BUILDINGS = [
    (12, 6, 0, 1, 20, 2, 21),
]

# type-1 buildings: (x, y, variant, subType (0 = 1x1), unit, rally point)
SMALL_BUILDINGS = [
    (15, 13, 0, 0, 30, -1),
]


def objects():
    out = []
    for y, row in enumerate(MAP):
        for x, char in enumerate(row):
            tile = CELLS[char][1]
            if tile is not None:
                out.append(struct.pack(">bbbbb", 3, x, y, 0, tile))
    for x, y, variant, sub, group, armed, param, option, unit, mode, activation, enabled in SHOOTERS:
        out.append(struct.pack(">bbbbbbbbbibbb", 4, x, y, variant, sub, group, armed, param, option, unit, mode, activation, enabled))
    for x, y, variant, sub, unit, rally, queued in BIG_BUILDINGS:
        out.append(struct.pack(">bbbbbibi", 0, x, y, variant, sub, unit, rally, queued))
    for x, y, variant, sub, unit, rally in SMALL_BUILDINGS:
        out.append(struct.pack(">bbbbbib", 1, x, y, variant, sub, unit, rally))
    return struct.pack(">i", len(out)) + b"".join(out)


def terrain():
    out = bytearray(struct.pack(">bb", len(MAP[0]), len(MAP)))
    for row in MAP:
        for char in row:
            out.append(CELLS[char][0])
    return bytes(out)


def main():
    assert all(len(row) == len(MAP[0]) for row in MAP)
    resources = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources")
    with open(os.path.join(resources, "h4h-1.o"), "wb") as f:
        f.write(objects())
    with open(os.path.join(resources, "h4h-1.m"), "wb") as f:
        f.write(terrain())


if __name__ == "__main__":
    main()
