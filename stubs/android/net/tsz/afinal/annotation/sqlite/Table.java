// Stand-in for afinal's @Table annotation: names the SQLite table an entity class is stored in
// (read by the FinalDb stand-in; without it the table is the class name with '.' replaced by '_').
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
