#!/usr/bin/env python3
"""Which files with errors keep a file out of the compile set: walks what the given files use
(imports, and same-package classes named in the text) through src/main/java, and prints each
reached file that the whole-tree listing shows with errors, most errors first.
Usage: build/blockers.py <listing dir> <file under src/main/java> [more files]"""
import os, re, sys

root = 'src/main/java'
listing, targets = sys.argv[1], sys.argv[2:]
errors = {}
for line in open(os.path.join(listing, 'errors-by-file.txt')):
    count, path = line.split()
    errors[path[len(root) + 1:]] = int(count)
files = {}
for d, _, names in os.walk(root):
    for n in names:
        if n.endswith(('.java', '.kt')):
            rel = os.path.relpath(os.path.join(d, n), root)
            files.setdefault(rel.rsplit('.', 1)[0].replace('/', '.'), rel)
by_package = {}
for fq, rel in files.items():
    by_package.setdefault(fq.rpartition('.')[0], []).append(fq)
word = re.compile(r'\b[A-Z]\w*')
seen, todo = set(), list(targets)
while todo:
    rel = todo.pop()
    if rel in seen:
        continue
    seen.add(rel)
    text = open(os.path.join(root, rel), errors='replace').read()
    used = set()
    for imp in re.findall(r'^import\s+(?:static\s+)?([\w.]+)', text, re.M):
        while imp and imp not in files:
            imp = imp.rpartition('.')[0]
        if imp:
            used.add(imp)
    package = rel.rpartition('/')[0].replace('/', '.')
    names = set(word.findall(text)) - {fq.rpartition('.')[2] for fq in used}
    used.update(fq for fq in by_package.get(package, []) if fq.rpartition('.')[2] in names)
    todo.extend(files[fq] for fq in used)
hits = sorted((errors[f], f) for f in seen if f in errors)
for count, f in reversed(hits):
    print(f'{count:6d} {f}')
print(f'{len(hits)} files with errors among the {len(seen)} files reached', file=sys.stderr)
