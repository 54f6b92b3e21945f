/*
 * Holds the two unit flags, defaulting to KPH on and MPH off.
 */
package com.MelleNix;

public class OptionInfo {
    public boolean KPH=true;
    public boolean MPH=false;
}
