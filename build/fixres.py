#!/usr/bin/env python3
"""Makes the libraries' values resources readable by Debian's aapt (v1), which links against API 29.
Usage: fixres.py <fw-attrs.txt> <aar res folder>...
Each android: attr dropped from a styleable is written to <res folder>/../dropped-attrs.txt for rclasses.py."""
import os, re, shutil, sys

known = set(open(sys.argv[1]).read().split())
for res in sys.argv[2:]:
    # folders for API levels past the framework aapt links against name resources it lacks
    for d in os.listdir(res):
        v = re.search(r'-v(\d+)$', d)
        if v and int(v.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
    files = [os.path.join(r, f) for r, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    macros, dropped = {}, set()
    for p in files:
        if '/values' in p:
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2)
    for p in files:
        s = t = open(p, encoding='utf-8').read()
        if macros:
            s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        if '/layout' in p:
            s = s.replace('"@id/', '"@+id/')
        if '/values' in p:
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)
            s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
            s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
            for st, body in re.findall(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', s, re.S):
                for a in re.findall(r'<attr name="android:([A-Za-z0-9_]+)"', body):
                    if a not in known:
                        dropped.add(f'{st} {a}')
            s = re.sub(r'\s*<attr name="android:([A-Za-z0-9_]+)"[^>]*/>',
                       lambda m: m.group(0) if m.group(1) in known else '', s)
        if s != t:
            open(p, 'w', encoding='utf-8').write(s)
    if dropped:
        open(os.path.join(res, '..', 'dropped-attrs.txt'), 'w').write(''.join(x + '\n' for x in sorted(dropped)))
