/*
 * One static l_2 instance, tmp, reused by any code that reads it, so its contents last only until
 * the next user overwrites it.
 */
package particles;

import v7.l_2;

public final class TempVectors
{
    //~: Static Fields/Initializers :

    public static final l_2 tmp = new l_2( );
}
