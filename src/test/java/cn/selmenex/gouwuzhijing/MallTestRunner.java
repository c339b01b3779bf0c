package cn.selmenex.gouwuzhijing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import mallserver.MallServer;

/**
 * Robolectric's runner with the mall server stand-in kept outside the sandboxes: one server for the
 * JVM, already listening when the first test's application (GApplication_ fetches the init values
 * in onCreate) starts. Gson stays outside too, so tests and the server share its classes.
 */
public class MallTestRunner extends RobolectricTestRunner {

    public MallTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // The server starts in the constructor, so it is listening before any sandbox or
            // application exists. An IOException becomes an InitializationError, so JUnit reports
            // the class as unable to run.
            MallServer.current(AppTestBase.PORT);
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages left unacquired load from the parent class loader, so every sandbox sees one
        // server instance and one set of Gson classes.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("mallserver.")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}
