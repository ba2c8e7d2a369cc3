#ifdef GL_ES
precision mediump float;
#endif
uniform vec4 uAlpha;

void main()
{
	gl_FragColor = uAlpha;
}
