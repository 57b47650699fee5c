#!/usr/bin/env python3
"""Keeps pom.xml's EXCLUDED list at what does not compile (dev-time; not run by the build).

  tools/update_exclusions.py          compile; exclude each src/main/java file that has an error
                                      (with its first error as the reason); repeat until green
  tools/update_exclusions.py --fresh  start from an empty list, so every file that now compiles
                                      comes in (slower: one compile per layer of dependants)
"""
import html, os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = ROOT + '/target/src-main/'
BEGIN, END = '<!-- BEGIN EXCLUDED -->', '<!-- END EXCLUDED -->'


def read_list():
    p = open(ROOT + '/pom.xml').read()
    block = p[p.index(BEGIN):p.index(END)]
    return {m.group(1): html.unescape(m.group(2) or '') for m in
            re.finditer(r'<exclude name="([^"]+)"/>(?: <!-- (.*?) -->)?', block)}


def write_list(entries):
    p = open(ROOT + '/pom.xml').read()
    ind = ' ' * 20
    lines = []
    for name in sorted(entries):
        why = re.sub(r'\[\d+,\d+\]\s*|^:?\d+:\d+\s*', '', entries[name]).replace('--', '-').replace("'", '')
        why = html.escape(why[:110], quote=False)
        lines.append(f'{ind}<exclude name="{name}"/>' + (f' <!-- {why} -->' if why else ''))
    body = BEGIN + '\n' + ''.join(l + '\n' for l in lines) + ind
    open(ROOT + '/pom.xml', 'w').write(p[:p.index(BEGIN)] + body + p[p.index(END):])


def library_classes():
    """target/classes holds the AARs' classes and the app's; stale app classes of files that left
    the build would hide their dependants' errors, so each round starts from the AARs' alone."""
    classes = ROOT + '/target/classes'
    subprocess.run(['rm', '-rf', classes], check=True)
    subprocess.run(['mvn', '-B', '-o', '-q', 'generate-sources'], cwd=ROOT, check=True)
    return {os.path.join(d, f) for d, _, fs in os.walk(classes) for f in fs}


def main():
    entries = {} if '--fresh' in sys.argv else read_list()
    write_list(entries)
    keep = library_classes()
    while True:
        for d, _, fs in os.walk(ROOT + '/target/classes'):
            for f in fs:
                if os.path.join(d, f) not in keep:
                    os.remove(os.path.join(d, f))
        out = subprocess.run(['mvn', '-B', '-o', 'compile'], cwd=ROOT, capture_output=True, text=True).stdout
        bad = {}
        for m in re.finditer(r'^\[ERROR\] (?:file://)?' + re.escape(SRC) + r'([^:\[]+?\.(?:kt|java))\S*\s*(.*)$', out, re.M):
            name, msg = m.group(1), m.group(2)
            if msg.endswith(('cannot find symbol', 'does not exist')):
                nxt = out[m.end():m.end() + 300].splitlines()
                if len(nxt) > 1 and 'symbol' in nxt[1]:
                    msg += ' ' + nxt[1].replace('[ERROR]', '').strip()
            if os.path.exists(ROOT + '/src/main/java/' + name):
                bad.setdefault(name, re.sub(r' ' + re.escape(ROOT) + r'/\S*', '', msg))
        print(f'excluded {len(entries)}, newly failing {len(bad)}', flush=True)
        if not bad:
            if 'BUILD SUCCESS' not in out:
                sys.exit('build fails outside src/main/java:\n' + '\n'.join(
                    l for l in out.splitlines() if l.startswith('[ERROR]'))[:3000])
            return
        entries.update(bad)
        write_list(entries)


if __name__ == '__main__':
    main()
