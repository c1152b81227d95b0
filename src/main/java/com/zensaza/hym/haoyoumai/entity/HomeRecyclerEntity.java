/*
 * Declares an empty entity class holding no fields or methods.
 */
package com.zensaza.hym.haoyoumai.entity;

public class HomeRecyclerEntity {
}
