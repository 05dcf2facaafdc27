precision mediump float;
uniform float uTime;
uniform vec2 uResolution;
uniform vec2 uGyroOffset;
uniform vec3 uPrimeColor;
uniform vec3 uSecondColor;
uniform vec3 uAccentColor;
void main() {
    vec2 uv = gl_FragCoord.xy / uResolution + uGyroOffset * 0.01;
    float wave = 0.5 + 0.5 * sin(uv.x * 6.0 + uTime + sin(uv.y * 3.0 - uTime * 0.5));
    float band = smoothstep(0.2, 0.8, uv.y + 0.15 * wave);
    vec3 c = mix(uPrimeColor, uSecondColor, band);
    gl_FragColor = vec4(mix(c, uAccentColor, 0.25 * wave * (1.0 - band)), 1.0);
}
