/*
 * A perspective camera that can shift its frustum vertically by a skew factor and mirror Y. b
 * rebuilds the projection and view state. With no skew it uses a standard perspective setup. With
 * skew it writes an off-centre frustum matrix directly. Both paths end with the same combination
 * and inverse steps.
 */
package particles;

import com.badlogic.gdx.math.Matrix4;

import v7.l_2;

/**
 * j and k hold the viewport size, h and i the values used as near and far, and fieldOfView the
 * vertical angle in degrees.
 */
public final class ParticleCamera extends com.badlogic.gdx.graphics.a_2
{
    //~: Instance Fields :

    public float skew;
    public final l_2 skewMatrix;
    public float fieldOfView;
    public boolean flipY;
    public final l_2 viewMatrix;

    //~: Constructors :

    public ParticleCamera( final float viewportWidth, final float viewportHeight )
    {
        super( );

        this.fieldOfView = 67;
        this.viewMatrix = new l_2( );

        this.j = viewportWidth;
        this.k = viewportHeight;

        // Called before skewMatrix is assigned, so b sees it as null and takes its first branch.
        this.b( );

        this.flipY = false;
        this.skewMatrix = new l_2( );
        this.skew = 0;
    }

    //~: Methods :

    @Override
    public final void b( )
    {
        // Runs once from the constructor before the skew target exists.
        if( this.skewMatrix == null )
        {
            float aspect = this.j / this.k;
            this.d.n( Math.abs( this.h ), Math.abs( this.i ), this.fieldOfView, aspect );
            this.viewMatrix.p( this.a );
            this.viewMatrix.b( this.b );
            this.e.k( this.a, this.viewMatrix, this.c );
            this.f.h( this.d );
            Matrix4.e( this.f.a, this.e.a );
            this.g.h( this.f );
            Matrix4.c( this.g.a );
            this.l.a( this.g );
            return;
        }

        // With no skew, the view is built with skewMatrix as the scratch target, like the first
        // branch does with viewMatrix.
        if( this.skew == 0 )
        {
            float aspect = this.j / this.k;
            this.d.n( Math.abs( this.h ), Math.abs( this.i ), this.fieldOfView, aspect );
            this.skewMatrix.p( this.a );
            this.skewMatrix.b( this.b );
            this.e.k( this.a, this.skewMatrix, this.c );
        }
        else
        {
            // Perspective frustum shifted vertically by the skew factor.
            float aspect = this.j / this.k;
            float near = this.h;
            // Example: at 67° and near 1, tan(33.5°) ≈ 0.662 is the half height; an aspect of 1.5
            // gives right ≈ 0.993.
            float halfHeight = ( float ) ( Math.tan( Math.toRadians( this.fieldOfView / 2.0F ) ) * near );
            float right = halfHeight * aspect;
            float left = -right;
            // The skew is a fraction of the half height. Since top + bottom = −2·skewOffset and
            // height = 2·halfHeight, centerY works out to −skew; for example, a skew of 0.5 gives
            // −0.5. centerX is always 0 because left = −right.
            float skewOffset = this.skew * halfHeight;
            float top = halfHeight - skewOffset;
            float bottom = -halfHeight - skewOffset;
            float far = this.i;
            float doubleNear = near * 2.0F;
            float width = right - left;
            float height = top - bottom;
            float centerX = ( right + left ) / width;
            float centerY = ( top + bottom ) / height;
            // near − far is negative for far > near, which flips the signs of both depth terms.
            float depth = near - far;
            float depthScale = ( far + near ) / depth;
            float depthOffset = far * 2.0F * near / depth;

            // Writes the frustum in column-major order: the off-centre terms go in slots 8 and 9,
            // the depth terms in 10 and 14, and −1 in slot 11 gives the perspective divide.
            float[] m = this.d.a;
            m[ 0 ] = doubleNear / width;
            m[ 1 ] = 0;
            m[ 2 ] = 0;
            m[ 3 ] = 0;
            m[ 4 ] = 0;
            m[ 5 ] = doubleNear / height;
            m[ 6 ] = 0;
            m[ 7 ] = 0;
            m[ 8 ] = centerX;
            m[ 9 ] = centerY;
            m[ 10 ] = depthScale;
            m[ 11 ] = -1;
            m[ 12 ] = 0;
            m[ 13 ] = 0;
            m[ 14 ] = depthOffset;
            m[ 15 ] = 0;

            // Unlike the other branches, the near and far values are used here without Math.abs.
            l_2 target = this.a.c( );
            target.b( this.b );
            this.e.k( this.a, target, this.c );
        }

        // When flipY is set, (1, −1, 1) is applied to e after the view is built and before it is
        // combined.
        if( this.flipY )
            this.e.f( 1, -1, 1 );

        // These five steps repeat the tail of the first branch, so changes here must be mirrored
        // there.
        this.f.h( this.d );
        Matrix4.e( this.f.a, this.e.a );
        this.g.h( this.f );
        Matrix4.c( this.g.a );
        this.l.a( this.g );
    }
}
