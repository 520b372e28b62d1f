// Stand-in for the kXML pull parser under its obfuscated name (the served kxml2 parser does the work).
package org.c.a;

public class a_2 extends org.kxml2.io.KXmlParser {
}
