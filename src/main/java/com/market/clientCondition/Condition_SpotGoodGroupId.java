package com.market.clientCondition;

/**
 * Public-field holder pairing a spot good group id with a city id.
 */
public class Condition_SpotGoodGroupId {
public String SpotGoodGroupId;
public String CityId;
}
