/*
 * Gives the position for a fraction of an animation along a path between two Mercator coordinates.
 * The covered share of the path comes from a hyperbolic curve in the fraction. The interpolated
 * Mercator point is turned back into a geographic value through the projection at a fixed zoom.
 */
package map.animation;

import android.animation.TypeEvaluator;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MercatorCoordinate;

public final class MercatorEvaluator implements TypeEvaluator
{
	//~: Instance Fields :

	public final Projection projection;

	public final double distance;

	public final MercatorCoordinate startCoord;

	public final MercatorCoordinate endCoord;

	public final double zoom;

	public final boolean isInstant;

	public final double scale;

	public final double angle;

	public final double worldSize;

	//~: Constructors :

	public MercatorEvaluator(
			final Projection projection,
			final double distance,
			final MercatorCoordinate startCoord,
			final MercatorCoordinate endCoord,
			final double zoom,
			final boolean instant,
			final double scale,
			final double angle,
			final double worldSize
	)
	{
		this.projection = projection;
		this.distance = distance;
		this.startCoord = startCoord;
		this.endCoord = endCoord;
		this.zoom = zoom;
		this.isInstant = instant;
		this.scale = scale;
		this.angle = angle;
		this.worldSize = worldSize;
	}

	//~: Methods :

	@Override
	public final Object evaluate(
			float fraction, final Object startValue, final Object endValue
	)
	{
		double value;

		Point startPoint = ( Point ) startValue;
		Point endPoint = ( Point ) endValue;

		// A NaN fraction is treated as 0, so the result is the start position and not a NaN
		// coordinate.
		if( Float.isNaN( fraction ) )
			fraction = 0;

		// The fraction scaled by the total distance is the input to the curve.
		double r = fraction * this.distance;

		// Share of the path covered so far, from 0 at the start to 1 at the end.
		if( fraction == 1 )
			value = 1;
		else
			value = !this.isInstant ?
					( ( Math.cosh( this.angle ) * Math.tanh( 1.42 * r + this.angle ) - Math.sinh( this.angle ) ) * this.scale / 2.0164 ) / this.worldSize :
					0;

		// Linear blend of start and end in Mercator space by the covered share; for example, a
		// share of 0.25 moves X a quarter of the way from start to end.
		MercatorCoordinate pos = new MercatorCoordinate(
				this.startCoord.getX( ) + value * ( this.endCoord.getX( ) - this.startCoord.getX( ) ),
				this.startCoord.getY( ) + value * ( this.endCoord.getY( ) - this.startCoord.getY( ) )
		);

		// Converts the Mercator point back through the projection's mercator at this evaluator's
		// zoom.
		return this.projection.mercator.unproject( pos, this.zoom );
	}
}
