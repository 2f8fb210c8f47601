#!/usr/bin/env python3
"""Make AAR res/ dirs digestible for Debian's aapt2 (Android 10 era), linked against Debian's
framework-res.apk (API 29):
 - expand <macro> (added to aapt2 in 2021, used by material >= 1.6) into its value everywhere and drop
   the definitions;
 - drop resource folders qualified for API 30 and later (-v30 ...), whose android: symbols API 29 lacks;
 - drop android:lStar (API 31) from colour state lists and styleables (r-filter.py puts it back into the
   R classes' arrays, where the library code looks for it).
usage: res-fix.py RES_DIR..."""
import os, re, shutil, sys
MACRO = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
NEWER = re.compile(r'-v(\d+)(-|$)')
for res in sys.argv[1:]:
    for d in os.listdir(res):
        m = NEWER.search(d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
    files = [os.path.join(r, f) for r, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    macros = {}
    for f in files:
        if '/values' in f:
            macros.update(dict(MACRO.findall(open(f, encoding='utf-8').read())))
    for _ in range(5):  # macros may refer to macros
        macros = {k: re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), v) for k, v in macros.items()}
    for f in files:
        t = open(f, encoding='utf-8').read()
        if '@macro/' not in t and '<macro' not in t and 'android:lStar' not in t:
            continue
        t = MACRO.sub('', t)
        t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)].strip(), t)
        t = re.sub(r'\s+android:lStar="[^"]*"', '', t)
        t = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', t)
        open(f, 'w', encoding='utf-8').write(t)
