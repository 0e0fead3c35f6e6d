/*
 * Declares a map plugin that builds camera animations, transitions and zoom animators from a
 * CameraTarget and an AnimatorConfigurator. It also keeps CameraListener registrations and a pivot
 * point, and plays or cancels groups of ValueAnimator objects. easeTo and flyTo start camera moves
 * from CameraOptions and return a Cancelable handle.
 */
package map.animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.mapbox.common.Cancelable;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.ScreenCoordinate;

import java.util.List;

import actions.ActionLinkPart;
import app.map.MapPlugin;
import camera.animation.CameraAnimation;
import camera.animation.CameraTransition;
import camera.animation.ZoomAnimator;
import util.AnimatorConfigurator;

public interface CameraAnimator extends MapPlugin
{
	double interpolate( double _delta, double _interpolated );
	CameraAnimation createAnimation( final CameraTarget _target, final AnimatorConfigurator _configure );
	CameraTransition createCameraAnimation( final CameraTarget _target, final AnimatorConfigurator _configure);
	ZoomAnimator createTransition( final CameraTarget _target, final AnimatorConfigurator _configure );
	void addListener( final CameraListener _cameraListener );
	void removeListener( final CameraListener _cameraListener );
	ScreenCoordinate getScreenCenter();
	void setPivot( final ScreenCoordinate _pivot );
	/**
	 * The boolean selects whether the animators in the array are played in sequence; the interface
	 * itself fixes no default order.
	 */
	void playTogether( final ValueAnimator[] _animators, final boolean _sequential );
	void playAnimators( final ValueAnimator... _animator );
	void cancelAnimators( final ValueAnimator... _animators );
	void setIds( List<String> _ids );
	void setCallback( ActionLinkPart _callback );
	/**
	 * Both camera moves return a Cancelable, so a caller can stop the move through that handle.
	 */
	Cancelable easeTo( final CameraOptions _cameraOptions, final RouteTabHost _animator );
	Cancelable flyTo( final CameraOptions _cameraOptions, final RouteTabHost _animator, final AnimatorListenerAdapter _adapter );
}
