/*
 * Orders strings by String.compareTo, that is by UTF-16 code units; a non-String argument throws
 * ClassCastException and a null first argument throws NullPointerException.
 */
package com.s1.lib.internal;

import java.util.Comparator;

final class StringComparator implements Comparator
{
    @Override
    public final int compare(Object o1, Object o2)
    {
        return compareStrings((String)o1, (String)o2);
    }

    private static int compareStrings(String s1, String s2)
    {
        return s1.compareTo(s2);
    }

    StringComparator()
    {
    }
}
