// Stand-in for the xUtils3 library (stubs/): the checked exception of every database call.
package org.xutils.ex;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
