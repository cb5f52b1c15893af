/*
 * Mutable pair of integer x and y coordinates held in public fields.
 */
package com.misavo.meteorfullwvga;

class TPoint {
    public int   iX;
    public int   iY;
}
