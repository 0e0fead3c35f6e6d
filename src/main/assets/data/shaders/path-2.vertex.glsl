// The route's ribbon: each vertex has the path's thin edge (a_position0), its wide edge
// (a_position1), the time the vehicle passes it (a_time) and its distance along the path
// (a_distance, negative where the point is not flagged).
attribute vec3 a_position0;
attribute vec3 a_position1;
attribute float a_time;
attribute float a_distance;
uniform mat4 u_projViewTrans;
uniform mat4 u_worldTrans;
uniform float u_progress;
varying float v_time;
varying float v_distance;

void main() {
    v_time = a_time;
    v_distance = a_distance;
    vec3 position = mix(a_position0, a_position1, step(0.5, u_progress));
    gl_Position = u_projViewTrans * u_worldTrans * vec4(position, 1.0);
}
