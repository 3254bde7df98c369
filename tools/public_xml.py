#!/usr/bin/env python3
# Writes src/main/res/values/public.xml: every resource that res/ defines and the
# first-commit R pieces (src/main/java/com/iflytek/voiceshow/R*.java) name keeps the
# id they give it, and layouts (which the pieces lack) get type 0x7f03, so aapt's R
# matches the record.
# Run from the project root after adding resources: python3 tools/public_xml.py
import glob, os, re, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
given = {}
for f in sorted(glob.glob(os.path.join(ROOT, 'src/main/java/com/iflytek/voiceshow/R*.java'))):
    cur = None
    for line in open(f, encoding='utf-8'):
        c = re.search(r'class (\w+)', line)
        if c:
            cur = c.group(1)
        v = re.search(r'int (\w+)\s*=\s*0x(7f[0-9a-f]{6})', line)
        if v and cur != 'styleable':
            given[(cur, v.group(1))] = int(v.group(2), 16)

defined = set()
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
               'bool': 'bool', 'integer': 'integer', 'string-array': 'array',
               'integer-array': 'array', 'array': 'array', 'attr': 'attr', 'plurals': 'plurals'}
for d in os.listdir(RES):
    path = os.path.join(RES, d)
    kind = d.split('-')[0]
    for f in os.listdir(path):
        full = os.path.join(path, f)
        if kind == 'values':
            if f == 'public.xml':
                continue
            for el in ET.parse(full).getroot().iter():
                name = el.get('name')
                if el.tag == 'item' and el.get('type'):
                    defined.add((el.get('type'), name))
                elif el.tag in VALUE_TYPES and name and not name.startswith('android:'):
                    defined.add((VALUE_TYPES[el.tag], name))
        else:
            defined.add((kind, f.split('.')[0]))
            if f.endswith('.xml'):
                for m in re.finditer(r'@\+id/(\w+)', open(full, encoding='utf-8').read()):
                    defined.add(('id', m.group(1)))

entries = {k: v for k, v in given.items() if k in defined}
used = set(entries.values())
nxt = {0x03: 0x7f030000}
for t, n in sorted(defined):
    if t == 'layout':
        entries[(t, n)] = nxt[0x03]
        nxt[0x03] += 1
with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n), v in sorted(entries.items(), key=lambda e: (e[1], e[0])):
        out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, v))
    out.write('</resources>\n')
