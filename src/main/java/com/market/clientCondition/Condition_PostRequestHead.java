package com.market.clientCondition;

/**
 * Public-field holder carrying one last-modified string with an underscore name.
 */
public class Condition_PostRequestHead {
public String Last_Modified;
}
