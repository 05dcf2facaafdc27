#!/usr/bin/env python3
"""Rewrites the pom's <not.compiling> list: the first-commit files that don't compile yet.

Starts from the files that the whole-tree compile finds errors in, then compiles the rest with
the normal build and adds each file that still fails, until the build compiles. Run it from the
project's root after a change that may let files in (or push some out): build/not-compiling.py
"""
import os, re, subprocess

ERR = re.compile(r"staged-src/([\w/$.-]+\.(?:java|kt))")


def compile_log(args):
    run = subprocess.run(["mvn", "-B", "compile"] + args, capture_output=True, text=True)
    return run.returncode, run.stdout + run.stderr


def failing(log):
    files = set()
    for line in log.splitlines():
        if "ERROR" in line or "error:" in line:
            files.update(m for m in ERR.findall(line))
    return {f for f in files if os.path.exists("src/main/java/" + f)}


_, log = compile_log(["-Pwhole-tree"])
excluded = failing(log)
while True:
    code, log = compile_log(["-Dnot.compiling=" + " ".join(sorted(excluded))])
    more = failing(log) - excluded
    print(f"{len(excluded)} left out; build {'passes' if code == 0 else 'fails'}; {len(more)} more")
    if code == 0:
        break
    if not more:
        print(log[-5000:])
        raise SystemExit("the build fails outside the first commit's files")
    excluded |= more

pom = open("pom.xml").read()
body = "".join(f"      {f}\n" for f in sorted(excluded))
pom = re.sub(r"(<not.compiling>\n)(.*?)(    </not.compiling>)", lambda m: m.group(1) + body + m.group(3),
             pom, flags=re.S)
open("pom.xml", "w").write(pom)
