#!/usr/bin/env python3
"""Shrink the library R.java files that aapt2 --extra-packages writes (each holds every resource of
the app, ~2 MB apiece) down to the symbols listed in that library's R.txt, as AGP does.
Also puts android:lStar (API 31, 0x01010647), which the API 29 framework that aapt2 links against lacks,
back into each styleable whose R.txt has it, so that the indexes match the library's code.
usage: r-filter.py GEN_DIR AAR_DIR...   (AAR_DIR: an unzipped AAR with AndroidManifest.xml + R.txt)"""
import os, re, sys
gen, dirs = sys.argv[1], sys.argv[2:]
allowed = {}
LSTAR = 0x01010647
lstar = {}   # package -> styleables that have android_lStar
for d in dirs:
    try:
        m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read())
        rtxt = open(os.path.join(d, 'R.txt'), encoding='utf-8').read().splitlines()
    except FileNotFoundError:
        continue
    if m and rtxt:
        s = allowed.setdefault(m.group(1), set())
        for line in rtxt:
            p = line.split()
            if len(p) >= 3:
                s.add((p[1], p[2]))
                if p[2].endswith('_android_lStar'):
                    lstar.setdefault(m.group(1), set()).add(p[2][:-len('_android_lStar')])
before = after = 0
for pkg, keep in allowed.items():
    f = os.path.join(gen, *pkg.split('.'), 'R.java')
    if not os.path.exists(f):
        continue
    out, cls, skip, in_comment = [], None, False, False
    for line in open(f, encoding='utf-8'):
        st = line.strip()
        before += len(line)
        if in_comment or st.startswith('/**'):
            in_comment = not st.endswith('*/')
            continue
        if skip:                       # inside a dropped int[] initializer
            skip = not st.endswith('};')
            continue
        m = re.match(r'public static final class (\w+) \{', st)
        if m:
            cls = m.group(1)
        m = re.match(r'public static final int(\[\])? (\w+)=', st)
        if m and (cls, m.group(2)) not in keep:
            skip = bool(m.group(1)) and not st.endswith('};')
            continue
        out.append(line)
    text = ''.join(out)
    for sty in lstar.get(pkg, ()):
        arr = re.search(r'public static final int\[\] %s=\{([^}]*)\};' % sty, text)
        if not arr or 'public static final int %s_android_lStar=' % sty in text:
            continue
        ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', arr.group(1))]
        pos = sum(1 for i in ids if i < LSTAR)
        ids.insert(pos, LSTAR)
        text = text[:arr.start(1)] + ', '.join('0x%08x' % i for i in ids) + text[arr.end(1):]
        text = re.sub(r'(public static final int %s_(\w+)=)(\d+);' % sty,
                      lambda m: m.group(1) + str(int(m.group(3)) + (int(m.group(3)) >= pos)) + ';', text)
        text = text.replace('public static final int[] %s=' % sty,
                            'public static final int %s_android_lStar=%d;\n    public static final int[] %s=' % (sty, pos, sty), 1)
    after += len(text)
    open(f, 'w', encoding='utf-8').write(text)
print(f'r-filter: {len(allowed)} library R classes, {before >> 20} MB -> {after >> 20} MB')
