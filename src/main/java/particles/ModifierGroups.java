package particles;

import com.badlogic.gdx.graphics.Texture;

import s7.m_2;

public final class ModifierGroups
{
    //~: Methods :

    public static void setTexture(
            final k7.g_2 group, final Texture texture
    )
    {
        // Each controller first gets a new l7.b_2 attribute. Its existing texture attribute is
        // then pointed at the texture with linear filtering and edge clamping, or a new one is
        // added if none matched.
        for( int i = 0; i < group.a.b; i++ )
        {
            k7.b_2 controller = ( k7.d_2 ) group.a.get( i );

            controller.e( new l7.b_2( l7.b_2.e, 1, 1, 1, 1 ) );
            boolean found = false;

            for( k7.a_2 attr : controller.b )
            {
                if( attr.a == l7.j_2.y )
                {
                    m_2 des = ( ( l7.j_2 ) attr ).d;

                    des.a = texture;
                    des.b = des.c = Texture.a_2.Linear;
                    des.d = des.e = Texture.b_2.ClampToEdge;
                    found = true;
                }
            }
            if( !found )
            {
                controller.e( new l7.j_2( l7.j_2.y, texture ) );
            }
        }
    }

    /**
     * Adds the same attribute instance to every controller in the group.
     */
    public static void applyToAll( final k7.g_2 group, final k7.a_2 attr )
    {
        for( int i = 0; i < group.a.b; i++ )
        {
            ( ( k7.d_2 ) group.a.get( i ) ).e( attr );
        }
    }
}
