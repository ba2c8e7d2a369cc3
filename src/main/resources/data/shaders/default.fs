#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D uDiffuseTexture;
uniform vec4 uDiffuseColor;
varying vec2 vTexCoord;

void main()
{
	gl_FragColor = texture2D(uDiffuseTexture, vTexCoord) * uDiffuseColor;
}
