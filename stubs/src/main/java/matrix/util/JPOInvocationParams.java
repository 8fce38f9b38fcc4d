// Stand-in of the PLM platform (host API that can't be had here): a program method call to run at the file server.
package matrix.util;

public class JPOInvocationParams {
	private final String className, methodName;
	private final String[] args;

	public JPOInvocationParams(String className, Object initArgs, String methodName, String[] args, Class returnType) {
		this.className = className; this.methodName = methodName; this.args = args;
	}

	public String getClassName() { return className; }

	public String getMethodName() { return methodName; }

	public String[] getArgs() { return args; }
}
