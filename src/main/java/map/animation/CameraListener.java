/*
 * Receives camera-move notifications, each tagged with an AnimatorType and the BaseCameraAnimator
 * objects involved.
 */
package map.animation;

import camera.animation.BaseCameraAnimator;

public interface CameraListener
{
	void onMoveBegin( AnimatorType _type, final BaseCameraAnimator _animator );
	void onMoveEnd( AnimatorType _type, final BaseCameraAnimator _animator );
	/**
	 * Also carries the name of the animation that changed.
	 */
	void onMoveChanged( AnimatorType _type, final BaseCameraAnimator _animator, final String _animationName );
	void onMoveTransition( AnimatorType _type, final BaseCameraAnimator _animator1, final BaseCameraAnimator _animator2 );
}
