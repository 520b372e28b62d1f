// Stand-in for an unnamed obfuscated library class (no source or registry for it: does nothing).
package com.a.a;

public class a_2 {
}
