// The route's ribbon in its colour, drawn up to where the vehicle is (u_sceneTime); with
// dashedFlag the stretches of unflagged points are dashes of u_dashLength.
#ifdef GL_ES
precision mediump float;
#endif
uniform float u_sceneTime;
uniform float u_dashLength;
uniform vec3 u_pathColor;
uniform float u_opacity;
varying float v_time;
varying float v_distance;

void main() {
    if (v_time > u_sceneTime) discard;
#ifdef dashedFlag
    if (v_distance < 0.0 && mod(-v_distance, u_dashLength) > u_dashLength * 0.5) discard;
#endif
    gl_FragColor = vec4(u_pathColor, u_opacity);
}
