/*
 * The three value kinds a property can hold, which decide how Entity stores each value.
 */
package core.entity;

public enum PropertyType {

    INTEGER, REAL, TEXT
}
