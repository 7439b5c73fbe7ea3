/*
 * An empty class with no fields or methods.
 */
package net.misatro.datasource;

public class DataSourceDefault {
}
