package br.com.belvizo.palavracantada;

import br.com.belvizo.balboa.ZUApplication;

/**
 * The app's Application, named by the manifest. The language and the context live in
 * ZUApplication, so Application.mLanguage and Application.getContext() resolve there.
 */
public class Application extends ZUApplication {
}
