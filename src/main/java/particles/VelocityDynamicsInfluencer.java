/*
 * Moves particles each frame from the acceleration and angular-velocity channels that its
 * DynamicsModifier list fills. v binds the modifiers, then looks up which channels exist and sets
 * one flag per feature. A zeroes those channels, runs the modifiers, then integrates positions and
 * 2D or 3D rotations. u seeds previous positions and starting rotations for newly spawned
 * particles before the modifiers run their own spawn step.
 */
package particles;

import app.support.s_2;
import app.support.u_2;

import com.badlogic.gdx.graphics.g3d.particles.ParallelArray;
import com.badlogic.gdx.graphics.g3d.particles.ParticleChannels;
import com.badlogic.gdx.graphics.g3d.particles.ParticleController;
import com.badlogic.gdx.graphics.g3d.particles.ParticleControllerComponent;
import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsModifier;

import java.util.Arrays;

/** Integrates particle acceleration and 2D or 3D angular velocity produced by its dynamics modifiers. */
public final class VelocityDynamicsInfluencer extends DynamicsInfluencer
{
    //~: Instance Fields :

    public a8.c_2<DynamicsModifier> modifiers = new a8.c_2<DynamicsModifier>( DynamicsModifier.class );

    /**
     * Set in v from whether the acceleration channel exists; when true, the position and
     * previous-position channels are also fetched.
     */
    public boolean hasAcceleration;
    /**
     * At most one rotation flag is true: the 3D channel is looked up only when no 2D
     * angular-velocity channel exists.
     */
    public boolean has2DRotation;
    public boolean has3DRotation;

    public ParallelArray.FloatChannel positions;

    /**
     * Holds each particle's position from the previous step; the difference from the current
     * position is the implied velocity.
     */
    public ParallelArray.FloatChannel previousPositions;

    public ParallelArray.FloatChannel accelerations;

    /**
     * Shared by the 2D and 3D paths; v fills it from whichever angular-velocity channel is found.
     */
    public ParallelArray.FloatChannel angularVelocities;

    public ParallelArray.FloatChannel rotations;

    //~: Methods :

    @Override
    public final DynamicsInfluencer B_2( )
    {
        // Both B_2 and w return a DynamicsInfluencer built from this instance.
        return new DynamicsInfluencer( this );
    }

    @Override
    public final ParticleControllerComponent w( )
    {
        return new DynamicsInfluencer( this );
    }

    /**
     * The modifiers are set up before the channels are looked up, and channels that are missing
     * leave their flags false.
     */
    @Override
    public final void v( )
    {
        for( int i = 0; i < this.modifiers.b; i++ )
        {
            DynamicsModifier modifier = this.modifiers.a[ i ];
            modifier.v( );
        }
        accelerations = ( ParallelArray.FloatChannel ) this.controller.particles.b( ParticleChannels.Acceleration );
        this.hasAcceleration = accelerations != null;
        if( this.hasAcceleration )
        {
            // Positions and previous positions are fetched only with acceleration, because only
            // the position integration in A uses them.
            this.positions = this.controller.particles.a( ParticleChannels.Position, null );
            this.previousPositions = this.controller.particles.a( ParticleChannels.PreviousPosition, null );
        }

        angularVelocities = ( ParallelArray.FloatChannel ) this.controller.particles.b( ParticleChannels.AngularVelocity2D );
        this.has2DRotation = angularVelocities != null;

        if( this.has2DRotation )
        {
            rotations = this.controller.particles.a( ParticleChannels.Rotation2D, null );
            this.has3DRotation = false;
        }
        else
        {
            angularVelocities = ( ParallelArray.FloatChannel ) this.controller.particles.b( ParticleChannels.AngularVelocity3D );
            this.has3DRotation = angularVelocities != null;
            if( this.has3DRotation )
                rotations = this.controller.particles.a( ParticleChannels.Rotation3D, null );
        }
    }

    @Override
    public final void k( )
    {
        // The modifiers have nothing to finish here.
    }

    /**
     * The base class is bound to the controller first, then each modifier gets the same
     * controller.
     */
    @Override
    public final void y( final ParticleController controller )
    {
        super.y( controller );
        for( int i = 0; i < this.modifiers.b; i++ )
        {
            DynamicsModifier modifier = this.modifiers.a[ i ];
            modifier.y( controller );
        }
    }

    /**
     * Order matters: the channels are cleared, the modifiers then write this frame's values, and
     * only after that are they integrated.
     */
    @Override
    public final void A( )
    {
        float deltaTimeSqr;

        // Clears only the live particles' range, strideSize × particle count, so values from the
        // previous frame are not carried into this one unless a modifier writes them again.
        if( this.hasAcceleration )
            Arrays.fill( this.accelerations.data, 0, this.accelerations.strideSize * this.controller.particles.size, 0 );

        if( this.has2DRotation || this.has3DRotation )
            Arrays.fill( this.angularVelocities.data, 0, this.angularVelocities.strideSize * this.controller.particles.size, 0 );

        for( int i = 0; i < this.modifiers.b; i++ )
        {
            DynamicsModifier modifier = this.modifiers.a[ i ];
            modifier.A( );
        }

        if( this.hasAcceleration )
        {
            // Position step: new = x + (x − xlast) + a·dt². Example: x 10, xlast 9, a 2 and dt²
            // 0.01 give 11.02, and xlast becomes 10. The same index k is used for positions,
            // previousPositions and accelerations, so all three must share the position stride.
            for( int l = 0, k = 0, c = this.controller.particles.size; l < c; ++l, k += this.positions.strideSize )
            {
                float x, y, z;
                float xlast, ylast, zlast;

                x = this.positions.data[ k ];
                y = this.positions.data[ k + 1 ];
                z = this.positions.data[ k + 2 ];

                xlast = this.previousPositions.data[ k ];
                ylast = this.previousPositions.data[ k + 1 ];
                zlast = this.previousPositions.data[ k + 2 ];

                // deltaTimeSqr is assigned inside the X line and reused for Y and Z.
                this.positions.data[ k ] += x - xlast + this.accelerations.data[ k ] * ( deltaTimeSqr = this.controller.deltaTimeSqr );

                this.positions.data[ k + 1 ] += y - ylast + this.accelerations.data[ k + 1 ] * deltaTimeSqr;

                this.positions.data[ k + 2 ] += z - zlast + this.accelerations.data[ k + 2 ] * deltaTimeSqr;

                this.previousPositions.data[ k ] = x;
                this.previousPositions.data[ k + 1 ] = y;
                this.previousPositions.data[ k + 2 ] = z;
            }
        }

        if( this.has2DRotation )
        {
            float deltaAngle, angle;

            // Angular velocity is read with a step of one per particle (t), while rotation
            // advances by its stride (m).
            for( int l = 0, m = 0, c = this.controller.particles.size, t = 0; l < c; l++, m += this.rotations.strideSize, t++ )
            {
                // The frame angle is velocity × deltaTime, for example 2 × 0.05 = 0.1. A zero
                // angle skips the particle and leaves its rotation unchanged.
                if( ( deltaAngle = ( angle = this.angularVelocities.data[ t ] ) * this.controller.deltaTime ) != 0 )
                {
                    float cosDeltaAngle = v7.f_2.b( deltaAngle );
                    float sinDeltaAngle = v7.f_2.j( deltaAngle );
                    float arcX, arcY;

                    arcX = this.rotations.data[ m ];
                    arcY = this.rotations.data[ m + 1 ];

                    // The stored (x, y) pair is rotated using the two values from f_2.b and f_2.j.
                    this.rotations.data[ m ] = arcX * cosDeltaAngle - arcY * sinDeltaAngle;
                    this.rotations.data[ m + 1 ] = arcX * sinDeltaAngle + arcY * cosDeltaAngle;
                }
            }
        }

        if( this.has3DRotation )
        {
            v7.i q;
            float deltaTimeDiv2;

            // TMP_Q is a shared static scratch object, overwritten for every particle in the loop.
            q = ParticleControllerComponent.TMP_Q;
            float angularX, angularY, angularZ;
            float rotationX, rotationY, rotationZ, rotationW;

            for( int l = 0, m = 0, k = 0; l < this.controller.particles.size; l++, m += this.rotations.strideSize, k += this.angularVelocities.strideSize )
            {
                angularX = this.angularVelocities.data[ k ];
                angularY = this.angularVelocities.data[ k + 1 ];
                angularZ = this.angularVelocities.data[ k + 2 ];

                rotationX = this.rotations.data[ m ];
                rotationY = this.rotations.data[ m + 1 ];
                rotationZ = this.rotations.data[ m + 2 ];
                rotationW = this.rotations.data[ m + 3 ];

                q.f( angularX, angularY, angularZ, 0 );

                q.b( rotationX, rotationY, rotationZ, rotationW );

                // Each component of q is scaled by half the frame time (0.02 s gives 0.01), the
                // old rotation is added, and q.e runs before the four values are written back.
                deltaTimeDiv2 = this.controller.deltaTime * 0.5f;
                q.a *= deltaTimeDiv2;
                q.b *= deltaTimeDiv2;
                q.c *= deltaTimeDiv2;
                q.d *= deltaTimeDiv2;

                q.a += rotationX;
                q.b += rotationY;
                q.c += rotationZ;
                q.d += rotationW;

                q.e( );

                this.rotations.data[ m ] = q.a;
                this.rotations.data[ m + 1 ] = q.b;
                this.rotations.data[ m + 2 ] = q.c;
                this.rotations.data[ m + 3 ] = q.d;
            }
        }
    }

    /**
     * Runs for the particles from spawnIndex to spawnIndex + spawnCount − 1. Example: spawnIndex
     * 4, spawnCount 2 and stride 3 cover array slots 12 to 17.
     */
    @Override
    public final void u( final int spawnIndex, final int spawnCount )
    {
        if( this.hasAcceleration )
        {
            for( int l = spawnIndex * this.positions.strideSize, previous, position, n = l + spawnCount * this.positions.strideSize; l < n; l += this.positions.strideSize )
            {
                // Copying the position into the previous position makes x − xlast zero, so a new
                // particle starts with no implied velocity in the first step of A.
                this.previousPositions.data[ previous = l ] = this.positions.data[ position = l ];
                this.previousPositions.data[ previous + 1 ] = this.positions.data[ position + 1 ];
                this.previousPositions.data[ previous + 2 ] = this.positions.data[ position + 2 ];
            }
        }

        if( this.has2DRotation )
        {
            for( int l = spawnIndex * this.rotations.strideSize, n = l + spawnCount * this.rotations.strideSize; l < n; l += this.rotations.strideSize )
            {
                // Each new 2D particle gets a random direction, stored as a unit (cos, sin) pair.
                double randomAngle = Math.random( ) * Math.PI * 2;
                this.rotations.data[ l ] = ( float ) Math.cos( randomAngle );
                this.rotations.data[ l + 1 ] = ( float ) Math.sin( randomAngle );
            }
        }

        else if( this.has3DRotation )
            for( int l = spawnIndex * this.rotations.strideSize, n = l + spawnCount * this.rotations.strideSize; l < n; l += this.rotations.strideSize )
            {
                // New 3D particles start at (0, 0, 0, 1) in the x, y, z, w order that A reads,
                // which is the identity rotation.
                this.rotations.data[ l ] = 0;
                this.rotations.data[ l + 1 ] = 0;
                this.rotations.data[ l + 2 ] = 0;
                this.rotations.data[ l + 3 ] = 1;
            }

        // The modifiers run after these defaults are written, so their spawn values for new
        // particles are not overwritten here.
        for( int i = 0; i < this.modifiers.b; i++ )
        {
            DynamicsModifier modifier = this.modifiers.a[ i ];
            modifier.u( spawnIndex, spawnCount );
        }
    }

    @Override
    public final void t( final s_2 json, final u_2 jsonData )
    {
        // The modifier list is read from the "velocities" entry of the JSON data and handed to
        // modifiers.b.
        this.modifiers.b( json.g( a8.c_2.class, DynamicsModifier.class, jsonData.n( "velocities" ) ) );
    }
}
