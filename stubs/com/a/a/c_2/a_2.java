// Stand-in for the colour-picker library's wheel type (not served by any registry here). The
// plain stand-in dialog draws no wheel, so the type is taken and not used.
package com.a.a.c_2;

public enum a_2 {
    FLOWER
}
