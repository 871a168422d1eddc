#!/usr/bin/env python3
"""Lists the gaps that a listing of build/list-errors.sh shows: the classes that the code uses and
no file holds, and the members that callers use and a class lacks, each with the files that use it.

    build/gaps.py [dir] [prefix ...]      dir defaults to target/all; prefix e.g. cn.zenrevik.base

Lines: 'class <fqcn>  <n files>  <files...>' and 'member <fqcn>#<name>  <n files>  <files...>'.
A class is named by what the error shows: an import (exact), a qualified use, or a simple name
that neither the file's imports nor the tree resolve (then guessed in the file's own package and
marked '?'). Kotlin's "unresolved reference" is read on import lines only.
"""
import collections
import os
import re
import sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
SRC = os.path.join(ROOT, "src", "main", "java")


def tree_classes():
    by_simple = collections.defaultdict(set)
    for d, _, files in os.walk(SRC):
        for f in files:
            if f.endswith((".java", ".kt")):
                pkg = os.path.relpath(d, SRC).replace(os.sep, ".")
                by_simple[f.rsplit(".", 1)[0]].add(pkg + "." + f.rsplit(".", 1)[0])
    return by_simple


IMPORTS = {}


def imports(path):
    if path not in IMPORTS:
        m = {}
        pkg = ""
        try:
            for line in open(os.path.join(ROOT, path), encoding="utf-8", errors="replace"):
                s = line.strip()
                if s.startswith("package "):
                    pkg = s[8:].rstrip(";").strip()
                mi = re.match(r"import\s+(?:static\s+)?([\w.]+)(?:\s+as\s+\w+)?;?$", s)
                if mi:
                    m[mi.group(1).rsplit(".", 1)[-1]] = mi.group(1)
        except OSError:
            pass
        IMPORTS[path] = (pkg, m)
    return IMPORTS[path]


def resolve(simple, path, by_simple):
    simple = re.sub(r"<.*", "", simple).strip()
    outer = simple.split(".")[0]
    pkg, imp = imports(path)
    if outer in imp:
        return imp[outer] + simple[len(outer):], ""
    cands = by_simple.get(outer, set())
    same = pkg + "." + outer
    if same in cands or not cands:
        return pkg + "." + simple, "" if same in cands else "?"
    if len(cands) == 1:
        return next(iter(cands)) + simple[len(outer):], "(import?)"
    return pkg + "." + simple, "?"


def main():
    args = sys.argv[1:]
    d = args.pop(0) if args and os.path.isdir(args[0]) else os.path.join(ROOT, "target", "all")
    prefixes = args
    by_simple = tree_classes()
    gaps = collections.defaultdict(set)
    text = open(os.path.join(d, "java-errors.txt"), encoding="utf-8", errors="replace").read().split("\n")
    i = 0
    head = re.compile(r"^(src/main/java/\S+\.java|stubs/\S+\.java):\d+: error: (.*)$")
    while i < len(text):
        m = head.match(text[i])
        if not m:
            i += 1
            continue
        path, msg = m.group(1), m.group(2)
        block = []
        i += 1
        while i < len(text) and not head.match(text[i]) and not re.match(r"^\d+ errors?$", text[i]):
            block.append(text[i])
            i += 1
        src = block[0].strip() if block else ""
        sym = next((b.split(":", 1)[1].strip() for b in block if b.strip().startswith("symbol:")), "")
        loc = next((b.split(":", 1)[1].strip() for b in block if b.strip().startswith("location:")), "")
        pm = re.match(r"package ([\w.$]+) does not exist", msg)
        if pm:
            mi = re.match(r"import\s+(?:static\s+)?([\w.]+);", src)
            if mi and not mi.group(1).endswith(".*"):
                name = mi.group(1)
                if src.startswith("import static"):
                    name = name.rsplit(".", 1)[0]
                gaps["class " + name].add(path)
            else:
                gaps["class " + pm.group(1) + ".*"].add(path)
            continue
        if msg != "cannot find symbol" or not sym:
            continue
        kind, _, name = sym.partition(" ")
        name = name.strip()
        as_class = kind == "variable" and name[:1].isupper() and not name.isupper() and "_" not in name
        if kind in ("class", "interface") or as_class or (kind == "variable" and loc.startswith("package ")):
            if loc.startswith("package "):
                gaps["class " + loc[8:] + "." + name].add(path)
            else:
                fq, mark = resolve(name, path, by_simple)
                gaps["class " + fq + (" " + mark if mark else "")].add(path)
        elif kind in ("method", "variable"):
            member = re.sub(r"\(.*", "()", name) if kind == "method" else name
            if loc.startswith("variable ") and " of type " in loc:
                t = loc.split(" of type ", 1)[1]
            elif loc.startswith(("class ", "interface ", "enum ")):
                t = loc.split(" ", 1)[1]
            else:
                continue
            t = re.sub(r"<.*", "", t)
            if "." in t and t.split(".")[0].islower():
                fq, mark = t, ""
            else:
                fq, mark = resolve(t, path, by_simple)
            gaps["member " + fq + "#" + member + (" " + mark if mark else "")].add(path)
    kt = os.path.join(d, "kotlin-errors.txt")
    if os.path.exists(kt):
        lines = open(kt, encoding="utf-8", errors="replace").read().split("\n")
        for j, line in enumerate(lines):
            m = re.match(r"^(\S+\.kt):\d+:\d+: error: unresolved reference '(\w+)'", line)
            if m and j + 1 < len(lines):
                mi = re.match(r"import\s+([\w.]+)", lines[j + 1].strip())
                if mi:
                    gaps["class " + mi.group(1)].add(m.group(1))
    kotlin = {c for cs in by_simple.values() for c in cs
              if os.path.exists(os.path.join(SRC, c.replace(".", os.sep) + ".kt"))}
    rows = []
    for k, files in list(gaps.items()):
        fq = k.split(" ", 1)[1]
        if k.startswith("class ") and fq.split(" ")[0] in kotlin:
            continue  # a Kotlin class: javac sees it only once every .kt compiles
        if prefixes and not any(fq == p or fq.startswith(p + ".") or fq.startswith(p + "#") for p in prefixes):
            continue
        rows.append((k, sorted(files)))
    rows.sort(key=lambda r: (r[0].split(" ")[0], r[0]))
    for k, files in rows:
        shown = " ".join(f.replace("src/main/java/", "") for f in files[:8]) + (" ..." if len(files) > 8 else "")
        print("%s\t%d\t%s" % (k, len(files), shown))


if __name__ == "__main__":
    main()
