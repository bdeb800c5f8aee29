#!/usr/bin/env python3
"""Flatten an AndroidX/Hilt dependency graph the way Gradle would resolve it, and print
Maven <dependency> entries (each with a *:* exclusion) to paste into pom.xml.

Why: AndroidX POMs are written for Gradle. Many of them name an AAR dependency without
<type>aar</type> (Maven then looks for a .jar that does not exist), pin exact ranges like
[1.12.1] that clash under Maven's nearest-wins, and name Kotlin-multiplatform "root"
modules whose real Android artifact is "<name>-android" (known only from the Gradle
.module file). Resolving once with Gradle's rules (highest version wins, type from the
target's <packaging>, root modules redirected through "available-at") and pinning the
result flat in the POM gives Maven nothing left to resolve for these groups.

Usage: aar-lock.py ROOTS_FILE [MAVEN_REPO]   (ROOTS_FILE lines: scope g:a:v ; '#' comments)
Run when versions change; it calls `mvn dependency:get` for POMs/.module files it lacks.
"""
import json, os, re, subprocess, sys, xml.etree.ElementTree as ET
from concurrent.futures import ThreadPoolExecutor

REPO = sys.argv[2] if len(sys.argv) > 2 else os.path.expanduser('~/.m2/repository')
FLAT_GROUPS = ('androidx.', 'com.google.dagger', 'com.google.guava:listenablefuture', 'io.coil-kt', 'com.google.android.gms')
NS = '{http://maven.apache.org/POM/4.0.0}'
PINS = {}  # g:a -> version forced (from ROOTS_FILE lines "pin g:a:v")


def path(g, a, v, ext):
    return os.path.join(REPO, g.replace('.', '/'), a, v, f'{a}-{v}.{ext}')


def fetch(items):
    """items: list of (g,a,v,ext); download missing ones (failures ignored)."""
    todo = [i for i in items if not os.path.exists(path(*i))
            and not os.path.exists(path(*i) + '.lastUpdated')]
    def get(i):
        g, a, v, ext = i
        subprocess.run(['mvn', '-q', '-B', f'-Dmaven.repo.local={REPO}', 'dependency:get',
                        '-Dtransitive=false', f'-Dartifact={g}:{a}:{v}:{ext}'],
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    with ThreadPoolExecutor(6) as ex:
        list(ex.map(get, todo))


def vkey(v):
    parts = re.split(r'[.-]', v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ''))
        else:
            m = re.match(r'(alpha|beta|rc)(\d*)', p)
            rank = {'alpha': 0, 'beta': 0.5, 'rc': 1}.get(m.group(1), 0) if m else 0
            out.append((rank, int(m.group(2) or 0) if m else 0, p))
    out.append((1.5, 0, ''))  # release > pre-release with same prefix
    return out


pom_cache = {}


def pom(g, a, v):
    k = (g, a, v)
    if k in pom_cache:
        return pom_cache[k]
    p = path(g, a, v, 'pom')
    root = ET.parse(p).getroot()
    def t(e, n):
        x = e.find(NS + n)
        return x.text.strip() if x is not None and x.text else None
    packaging = t(root, 'packaging') or 'jar'
    deps = []
    ds = root.find(NS + 'dependencies')
    for d in (ds if ds is not None else []):
        scope = t(d, 'scope') or 'compile'
        if scope not in ('compile', 'runtime') or t(d, 'optional') == 'true':
            continue
        dv = t(d, 'version') or ''
        dv = dv.strip('[]()').split(',')[0]
        dv = dv.replace('${project.version}', v)
        if not dv or '$' in dv:
            continue
        deps.append((t(d, 'groupId'), t(d, 'artifactId'), dv, scope))
    dm = []
    dmx = root.find(NS + 'dependencyManagement')
    if dmx is not None and dmx.find(NS + 'dependencies') is not None:
        for d in dmx.find(NS + 'dependencies'):
            dv = (t(d, 'version') or '').strip('[]()').split(',')[0]
            if dv and '$' not in dv and (t(d, 'scope') or '') != 'import':
                dm.append((t(d, 'groupId'), t(d, 'artifactId'), dv))
    pom_cache[k] = (packaging, deps, dm)
    return pom_cache[k]


redirect_cache = {}


def redirect(g, a, v):
    """KMP root module -> its -android/-jvm artifact, from the Gradle .module file."""
    k = (g, a, v)
    if k in redirect_cache:
        return redirect_cache[k]
    res = None
    mp = path(g, a, v, 'module')
    if os.path.exists(mp):
        m = json.load(open(mp))
        cands = []
        for var in m.get('variants', []):
            at = var.get('available-at')
            attrs = var.get('attributes', {})
            if not at:
                continue
            plat = attrs.get('org.jetbrains.kotlin.platform.type')
            usage = attrs.get('org.gradle.usage', '')
            if plat in ('androidJvm', 'jvm') and 'runtime' in usage:
                cands.append((0 if plat == 'androidJvm' else 1, at['group'], at['module'], at['version']))
        if cands:
            cands.sort()
            res = cands[0][1:]
    redirect_cache[k] = res
    return res


def main():
    roots = []
    for line in open(sys.argv[1]):
        line = line.split('#')[0].strip()
        if not line:
            continue
        scope, gav = line.split()
        g, a, v = gav.split(':')
        if scope == 'pin':
            PINS[f'{g}:{a}'] = v
        else:
            roots.append((scope, g, a, v))

    def flat(g, a=None):
        return g.startswith(FLAT_GROUPS) or f'{g}:{a}'.startswith(FLAT_GROUPS)

    # Fixpoint, Gradle-like: highest requested version per g:a wins; POM
    # <dependencyManagement> entries act as constraints (they raise the version of a
    # module already in the graph, as Gradle's aligned-version constraints do); a winner
    # that is a Kotlin-multiplatform root is redirected to its -android/-jvm artifact.
    best, cons = {}, {}
    while True:
        req, newcons, keep, missing = {}, {}, {}, set()
        stack = [(g, a, v, 'main' if s == 'main' else 'test') for s, g, a, v in roots]
        visited, visited_gav = set(), set()
        while stack:
            g, a, v, sc = stack.pop()
            ga = f'{g}:{a}'
            if vkey(v) > vkey(req.get(ga, '0')):
                req[ga] = v
            vu = PINS.get(ga) or max([v, best.get(ga, v), cons.get(ga, v)], key=vkey)
            if (ga, vu, sc) in visited or (ga, vu, 'main') in visited:
                continue
            visited.add((ga, vu, sc))
            visited_gav.add((g, a, vu))
            if not os.path.exists(path(g, a, vu, 'pom')):
                missing.add((g, a, vu))
                continue
            packaging, deps, dm = pom(g, a, vu)
            rd = redirect(g, a, vu) if g.startswith('androidx.') else None
            if rd:
                stack.append((*rd, sc))
                continue
            if ga not in keep or sc == 'main':
                keep[ga] = (packaging, sc, vu)
            if not flat(g, a):
                continue
            for dg, da, dv in dm:
                k = f'{dg}:{da}'
                if vkey(dv) > vkey(newcons.get(k, '0')):
                    newcons[k] = dv
            for dg, da, dv, _ in deps:
                stack.append((dg, da, dv, sc))
        todo = [m for m in missing if not os.path.exists(path(*m, 'pom') + '.lastUpdated')]
        nomod = [(*m, 'module') for m in visited_gav if m[0].startswith('androidx.')
                 and not os.path.exists(path(*m, 'module')) and not os.path.exists(path(*m, 'module') + '.lastUpdated')]
        if nomod:
            fetch(nomod)
            redirect_cache.clear()
            continue
        if todo:
            fetch([(*m, 'pom') for m in todo] + [(*m, 'module') for m in todo if m[0].startswith('androidx.')])
            continue
        for m in sorted(missing):
            print(f'# NOT SERVED {":".join(m)} (pin a served version)', file=sys.stderr)
        newbest = {k: max(req[k], best.get(k, req[k]), key=vkey) for k in req}
        if newbest == best and newcons == cons:
            break
        best, cons = newbest, newcons
    best = {k: keep[k][2] for k in keep}

    for ga in sorted(keep, key=lambda x: (keep[x][1], x)):
        g, a = ga.split(':')
        packaging, sc, _ = keep[ga]
        v = best[ga]
        typ = '<type>aar</type>' if packaging == 'aar' else ''
        scope = '<scope>test</scope>' if sc == 'test' else ''
        excl = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>' if flat(g, a) else ''
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}{scope}{excl}</dependency>')


if __name__ == '__main__':
    main()
