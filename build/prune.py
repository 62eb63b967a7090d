#!/usr/bin/env python3
"""Rewrites build/excludes.txt: the first-commit files under src/main/java that do not compile yet.

Starts from every file (or, with --keep, from the current list), compiles with javac against
app/target/classpath.txt and the generated R, drops each file that has an error, and repeats until
the rest compiles. Run `mvn -q compile` once before (its failure is fine), so that both exist.
"""
import os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(root, 'src/main/java')
excl_file = os.path.join(root, 'build/excludes.txt')
cp = open(os.path.join(root, 'app/target/classpath.txt')).read().strip()
cp += os.pathsep + os.path.join(root, 'stubs/target/classes') + os.pathsep + os.path.join(root, 'libs/target/classes')
rdir = os.path.join(root, 'app/target/generated-sources/r')

every = sorted(os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src)
               for f in fs if f.endswith('.java') and not re.search(r'\.\d+\.java$', f))
out = set()
if '--keep' in sys.argv and os.path.exists(excl_file):
    out = {l.strip() for l in open(excl_file) if l.strip()}
r_files = [os.path.join(d, f) for d, _, fs in os.walk(rdir) for f in fs if f.endswith('.java')]
pat = re.compile(r'^(/[^:]+\.java):\d+: error:', re.M)
with tempfile.TemporaryDirectory() as tmp:
    while True:
        files = [os.path.join(src, f) for f in every if f not in out]
        args = os.path.join(tmp, 'args')
        with open(args, 'w') as a:
            a.write('\n'.join(files + r_files))
        res = subprocess.run(['javac', '-J-Xmx3g', '-proc:none', '-nowarn', '-encoding', 'UTF-8', '-source', '8',
                              '-target', '8', '-Xmaxerrs', '100000', '-cp', cp, '-d', os.path.join(tmp, 'c'),
                              '@' + args], capture_output=True, text=True)
        bad = {os.path.relpath(p, src) for p in pat.findall(res.stderr) if p.startswith(src)}
        if res.returncode == 0:
            break
        if not bad:
            sys.exit(res.stderr[-3000:])
        out |= bad
        print(f'{len(out)} out, {len(every) - len(out)} in', file=sys.stderr)
with open(excl_file, 'w') as f:
    f.write(''.join(p + '\n' for p in sorted(out)))
print(f'{len(every) - len(out)} of {len(every)} compile')
