#!/usr/bin/env python3
"""Regenerates src/main/res/values/public.xml and values/ids.xml from the hand-written R.java and
the resources that exist (src/main/res plus the AAR res dirs under target/aar/main/*/res).
Run from the project root:  python3 src/build/public_xml.py"""
import re, os, glob, sys
R='src/main/java/com/galneto/smartcooler/R.java'
ids={}  # (type,name)->id
cur=None
text=open(R).read()
for m in re.finditer(r'public static final class (\w+)\s*\{(.*?)\n    \}', text, re.S):
    t=m.group(1)
    if t=='styleable': continue
    for f in re.finditer(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', m.group(2)):
        ids[(t,f.group(1))]=int(f.group(2),0)
def norm(n): return n.replace('.','_')
existing={}  # (type, normname)->realname
libonly={}  # (type, normname)->realname, from the AARs
own_values_ids=set()
layout_ids=set()
def scan(resdir, own):
    for d in sorted(os.listdir(resdir)) if os.path.isdir(resdir) else []:
        base=d.split('-')[0]
        for f in sorted(glob.glob(os.path.join(resdir,d,'*'))):
            fn=os.path.basename(f)
            if base=='values':
                if fn in ('public.xml',): continue
                s=open(f,encoding='utf-8').read()
                s=re.sub(r'<!--.*?-->','',s,flags=re.S)
                for m in re.finditer(r'<(?:enum|flag)\s+name="(\w+)"',s):
                    if ('id',m.group(1)) not in existing:
                        existing[('id',m.group(1))]=m.group(1); libonly[('id',m.group(1))]=m.group(1)
                for m in re.finditer(r'<(string-array|integer-array|string|color|dimen|bool|integer|style|attr|drawable|fraction|plurals|array|item|declare-styleable)\b([^>]*)>',s):
                    tag,attrs=m.group(1),m.group(2)
                    nm=re.search(r'\bname="([^"]+)"',attrs)
                    if not nm: continue
                    name=nm.group(1)
                    if name.startswith('android:'): continue
                    if tag=='declare-styleable': continue
                    if tag=='item':
                        tm=re.search(r'\btype="([^"]+)"',attrs)
                        if not tm: continue
                        tag=tm.group(1)
                    if tag in ('string-array','integer-array'): tag='array'
                    existing[(tag,norm(name))]=name
                    if not own: libonly[(tag,norm(name))]=name
                    if tag=='id' and own: own_values_ids.add(name)
            else:
                name=fn.split('.')[0]
                existing[(base,name)]=name
                if not own: libonly[(base,name)]=name
                if fn.endswith('.xml'):
                    s=open(f,encoding='utf-8').read()
                    for m in re.finditer(r'@\+id/(\w+)',s):
                        layout_ids.add(m.group(1))
                        if not own: libonly[('id',m.group(1))]=m.group(1)
scan('src/main/res', True)
aars=re.findall(r'aar\.dir\}/main/([^/"]+)/res', open('pom.xml').read())
if any(not os.path.isdir('target/aar/main/'+a+'/res') for a in aars):
    sys.exit('the AARs are not extracted yet: run mvn -o generate-sources first')
for a in re.findall(r'aar\.dir\}/main/([^/"]+)/res', open('pom.xml').read()): scan('target/aar/main/'+a+'/res', False)
for i in layout_ids: existing[('id',i)]=i
out=['<?xml version="1.0" encoding="utf-8"?>','<resources>',
     '    <!-- Generated: pins each existing resource to its id in the hand-written R.java. -->']
byid={}
for (t,n),v in sorted(ids.items(), key=lambda kv: kv[1]):
    if (t,n) in existing:
        out.append(f'    <public type="{t}" name="{existing[(t,n)]}" id="0x{v:08x}" />')
# library resources that R does not name: pinned high in their type (entry 0x0800 on), so that
# they never fill a hole of the hand-written ids; a type R lacks gets the type id given here.
types={}
for (t,n),v in ids.items(): types[t]=(v>>16)&0xff
types.setdefault('style',0x0e)
own_keys=set()
nxt={}
for (t,n) in sorted(libonly):
    if (t,n) in ids: continue
    if t not in types: print('no type id for', t, file=sys.stderr); continue
    k=nxt.get(t,0x800); nxt[t]=k+1
    out.append(f'    <public type="{t}" name="{libonly[(t,n)]}" id="0x7f{types[t]:02x}{k:04x}" />')
out.append('</resources>')
open('src/main/res/values/public.xml','w').write('\n'.join(out)+'\n')
own_ids=sorted(n for (t,n) in ids if t=='id' and (('id',n) in existing))
idx=['<?xml version="1.0" encoding="utf-8"?>','<resources>']+[f'    <item type="id" name="{n}" />' for n in sorted(layout_ids|own_values_ids)]+['</resources>']
open('src/main/res/values/ids.xml','w').write('\n'.join(idx)+'\n')
# report resources of own res that R lacks
missing=[(t,n) for (t,n) in existing if (t,n) not in ids and not t=='id']
print('pinned', len(out)-4, 'R lacks (own+lib):', len(missing), file=sys.stderr)
