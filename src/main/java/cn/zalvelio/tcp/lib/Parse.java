/*
 * Tokenizes a string with StringTokenizer, using whitespace by default, and adds helpers that read
 * the next token as a word, int or double, or join what is left.
 */
package cn.zalvelio.tcp.lib;

import java.util.StringTokenizer;

public class Parse extends StringTokenizer 
{
    public Parse(String what) {
        super(what);
    }

    public Parse(String what, String delim) {
        super(what, delim);
    }

    /**
     * Joins the remaining tokens with single spaces, so "a  b\tc" with default delimiters gives "a
     * b c"; returns an empty string when no tokens remain.
     */
    public String getrest() {
        StringBuffer buf = new StringBuffer(1024);
        while(hasMoreTokens()) {
            if(buf.length() > 0)
                buf.append(" ");
            buf.append(nextToken());
        }

        return buf.toString();
    }

    public String getword() {
        return nextToken();
    }

    public double nextDouble(){
        return Double.valueOf(nextToken()).doubleValue();
    }

    public int nextInt() {
        return Integer.valueOf(nextToken()).intValue();
    }
}
