/*
 * Declares an empty class with no fields or methods, so it holds nothing and does nothing.
 */
package com.market.restful;

public class Restful_Search {
}
