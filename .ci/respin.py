#!/usr/bin/env python3
"""Keeps res/values/public.xml and res/values/ids.xml in step with the code.

The first commit's hand R files (left out of the build) fix a numeric id for every resource name.
public.xml pins each resource that res/ defines to that id, so that aapt's generated R keeps the values;
ids.xml declares each id that the code names and the hand R files number (aapt pins no id made by @+id).
Run it after adding resources: python3 .ci/respin.py
"""
import os, re, sys
top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
java, res = os.path.join(top, 'src/main/java'), os.path.join(top, 'src/main/res')
RFILE = re.compile(r'R(\.\d)?\.java$')
vals, used = {}, set()
for d, _, fs in os.walk(java):
    for f in fs:
        text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
        if RFILE.match(f):
            kind = None
            for line in text.splitlines():
                m = re.search(r'class\s+(\w+)\s*\{', line)
                if m and m.group(1) != 'R':
                    kind = m.group(1)
                m = re.search(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
                if m and kind and kind != 'styleable':
                    vals[(kind, m.group(1))] = int(m.group(2), 0)
        elif f.endswith('.java'):
            used.update(re.findall(r'(?<!android\.)\bR\.(\w+)\.(\w+)', text))
ids = sorted(n for t, n in used if t == 'id' and ('id', n) in vals)
with open(os.path.join(res, 'values/ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines(f'    <item type="id" name="{n}" />\n' for n in ids)
    out.write('</resources>\n')
defined = set()
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if kind != 'values':
            defined.add((kind, f.split('.')[0]))
            continue
        if f == 'public.xml':
            continue
        text = open(path, encoding='utf-8').read()
        for tag, attrs in re.findall(r'<([\w-]+)((?:\s+[\w:]+\s*=\s*"[^"]*")*)\s*/?>', text):
            name = re.search(r'\bname\s*=\s*"([^"]+)"', attrs)
            if not name or tag in ('declare-styleable', 'resources', 'enum', 'flag'):
                continue
            t = re.search(r'\btype\s*=\s*"([^"]+)"', attrs)
            kind2 = t.group(1) if tag == 'item' and t else {'string-array': 'array', 'integer-array': 'array',
                                                            'plurals': 'plurals'}.get(tag, tag)
            if tag == 'item' and not t:
                continue
            defined.add((kind2, name.group(1)))
pins = sorted((vals[k], k) for k in defined if k in vals)
with open(os.path.join(res, 'values/public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines(f'    <public type="{t}" name="{n}" id="0x{v:08x}" />\n' for v, (t, n) in pins)
    out.write('</resources>\n')
print(f'{len(pins)} pinned, {len(ids)} ids declared', file=sys.stderr)
