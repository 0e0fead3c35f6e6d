/*
 * Static helpers that change every Material of a ModelInstance. setTexture makes each material
 * show one texture with linear filtering and edge clamping. applyToAll puts the same attribute on
 * all of them.
 */
package particles;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;

public final class ModifierGroups
{
    //~: Methods :

    public static void setTexture(
            final ModelInstance group, final Texture texture
    )
    {
        // Each controller first gets a new ColorAttribute. Its existing texture attribute is
        // then pointed at the texture with linear filtering and edge clamping, or a new one is
        // added if none matched.
        for( int i = 0; i < group.materials.size; i++ )
        {
            Material controller = group.materials.get( i );

            // Setting a white, opaque diffuse color replaces any diffuse color attribute already
            // on the material.
            controller.set( new ColorAttribute( ColorAttribute.Diffuse, 1, 1, 1, 1 ) );
            boolean found = false;

            // A matching attribute is changed in place through its descriptor, so any filter and
            // wrap values it held are overwritten.
            for( Attribute attr : controller )
            {
                if( attr.type == TextureAttribute.Diffuse )
                {
                    TextureDescriptor des = ( ( TextureAttribute ) attr ).textureDescription;

                    des.texture = texture;
                    des.minFilter = des.magFilter = Texture.TextureFilter.Linear;
                    des.uWrap = des.vWrap = Texture.TextureWrap.ClampToEdge;
                    found = true;
                }
            }
            // Only materials without a diffuse texture attribute get a new one, so a material
            // never holds two diffuse textures from this method.
            if( !found )
            {
                controller.set( new TextureAttribute( TextureAttribute.Diffuse, texture ) );
            }
        }
    }

    /**
     * Sets the given attribute on each material in turn; an empty materials list leaves the
     * instance unchanged.
     */
    public static void applyToAll( final ModelInstance group, final Attribute attr )
    {
        for( int i = 0; i < group.materials.size; i++ )
        {
            group.materials.get( i ).set( attr );
        }
    }
}
