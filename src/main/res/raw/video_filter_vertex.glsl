attribute vec4 a_Position;
attribute vec4 a_TexCoord;
uniform mat4 u_StMatrix;
uniform vec2 u_Crop;
varying vec2 v_TexCoord;
void main() {
    gl_Position = a_Position;
    vec2 t = (a_TexCoord.xy - 0.5) * u_Crop + 0.5;
    v_TexCoord = (u_StMatrix * vec4(t, 0.0, 1.0)).xy;
}
