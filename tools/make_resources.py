#!/usr/bin/env python3
"""Writes the binary resources the menus read: the screens (/mt), the blank placeholder
images (/i<id>.png, /icon.png) and the placeholder music (/m1.mid).
Run from the project root: python3 tools/make_resources.py"""
import struct, zlib

OUT = "src/main/resources/"

BACK = 0x5000 | 29          # back through the history; at its root, HG.closeMenu
LEFT, HCENTER, RIGHT = 0, 1, 2

def title(text):          return (1, [text])
def left_key(command, label): return (2, [0, command, label])
def right_key(command):   return (3, [2, command, 0])
def text(text_id, align=HCENTER, style=0): return (113, [text_id, align, style])
def padding(top, bottom): return (112, [top, bottom])
def spacer(size):         return (106, [size])
def command(command, label, icon=0): return (101, [command, icon, label])
def image(image_id, mode=0): return (105, [image_id, mode])
def gradient(height, start, end, step): return (109, [height, start, end, step])
def rgb(height, red, green, blue): return (104, [height, red, green, blue])
def slider(setting, maximum): return (107, [setting, maximum])
def actor(image_id):      return (114, [image_id])

def screen(layout, *items): return (layout, items)

def open_screen(s): return 0x4000 | s

NEW_GAME = screen(1, title(21), left_key(0x5000 | 27, 41), text(40), gradient(8, 0x864, 0x210, 2),
                  image(12), command(0x5000 | 27, 41), right_key(BACK))
SLOTS = lambda heading: screen(1, title(heading), right_key(BACK))

SCREENS = {
    11: screen(4, title(27), text(1, HCENTER, 2), padding(4, 4), actor(60), text(60), text(61), right_key(BACK)),
    12: screen(3, title(1), command(open_screen(16), 10), command(open_screen(14), 11), command(open_screen(20), 12),
               command(open_screen(23), 13), command(open_screen(11), 14), command(open_screen(24), 15)),
    14: NEW_GAME,
    15: NEW_GAME,
    16: SLOTS(22),
    17: SLOTS(22),
    18: SLOTS(23),
    19: screen(3, title(24), command(open_screen(18), 31), command(open_screen(17), 32), command(open_screen(20), 12),
               command(BACK, 33), command(open_screen(15), 11), command(open_screen(11), 14),
               command(open_screen(24), 15), right_key(BACK)),
    20: screen(4, title(25), rgb(3, 0xC8, 0xA0, 0x50), text(50), slider(1, 1), spacer(9), right_key(BACK)),
    23: screen(4, title(26), right_key(BACK)),
    24: screen(5, title(28), text(70)),
}

def write_screens():
    data = bytearray([max(SCREENS) + 1])
    for number in range(max(SCREENS) + 1):
        layout, items = SCREENS.get(number, (1, ()))
        data += bytes([layout, len(items)])
        for kind, values in items:
            data += bytes([3 + len(values), kind])
            for value in values:
                data += struct.pack(">i", value)
    open(OUT + "mt", "wb").write(data)

def png(name, width, height, colors, outline=False):
    """colors: one colour, or one a frame of height x height pixels"""
    if not isinstance(colors, list):
        colors = [colors]
    rows = b""
    for y in range(height):
        row = b"\0"
        for x in range(width):
            edge = x in (0, width - 1) or y in (0, height - 1)
            alpha = 255 if edge or not outline else 0
            row += bytes(colors[x // height % len(colors)]) + bytes([alpha])
        rows += row
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    header = struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0)
    open(OUT + name, "wb").write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
                                 + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))

# image id: width, height, colour (blank placeholders of the size the sprite table gives)
IMAGES = {
    0: (88, 12, (90, 64, 32)), 1: (112, 16, (255, 232, 176)), 2: (24, 18, (90, 64, 32)),
    3: (32, 24, (58, 107, 42)), 5: (32, 32, (107, 90, 58)), 10: (24, 24, (48, 96, 192)),
    11: (24, 24, (255, 208, 64)), 12: (64, 32, (200, 160, 80)), 20: (128, 16, [(58, 107, 42), (128, 128, 128), (139, 115, 85), (48, 96, 192)]),  # ground, rock, road, water
    30: (16, 16, (139, 115, 85)), 31: (64, 16, (139, 115, 85)), 40: (32, 32, (120, 100, 70)),
    41: (128, 32, (120, 100, 70)), 50: (16, 16, (224, 48, 32)), 51: (64, 16, (224, 48, 32)),
    60: (16, 16, (48, 96, 192)), 61: (64, 16, (48, 96, 192)), 70: (64, 16, (255, 0, 0)),
    179: (8, 8, (0, 0, 0)), 181: (8, 8, (64, 64, 64)), 264: (64, 16, (255, 208, 64)),
}

def write_music():
    # one track, a few quarter notes of a placeholder tune
    events = b""
    for note in (60, 64, 67, 72):
        events += b"\x00\x90" + bytes([note, 80]) + b"\x83\x60\x80" + bytes([note, 0])
    events += b"\x00\xff\x2f\x00"
    data = b"MThd" + struct.pack(">IHHH", 6, 0, 1, 480) + b"MTrk" + struct.pack(">I", len(events)) + events
    open(OUT + "m1.mid", "wb").write(data)

write_screens()
for number, (width, height, color) in IMAGES.items():
    png("i%d.png" % number, width, height, color)
png("i80.png", 16, 16, (255, 255, 255), outline=True)
png("icon.png", 16, 16, (48, 160, 64))
write_music()
