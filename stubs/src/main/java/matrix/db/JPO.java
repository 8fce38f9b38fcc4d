// Stand-in of the PLM platform (host API that can't be had here): invokes platform programs and packs their arguments.
package matrix.db;

import java.io.*;
import java.util.Base64;
import java.util.Map;
import matrix.util.MatrixException;
import stub.Programs;

public class JPO {
	/**
	 * The returnType argument is ignored in this stub.
	 */
	public static Object invoke(Context ctx, String program, String[] initArgs, String method, String[] args, Class returnType) throws MatrixException {
		return Programs.invoke(ctx, program, initArgs, method, args);
	}

	public static void invoke(Context ctx, String program, String[] initArgs, String method, String[] args) throws MatrixException {
		Programs.invoke(ctx, program, initArgs, method, args);
	}

	/** Java serialization in Base64 (element 0) and the class name (element 1). */
	public static String[] packArgs(Object o) throws MatrixException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(b)) {
			out.writeObject(o);
		} catch (IOException e) {
			throw new MatrixException("Cannot pack arguments: " + e);
		}
		return new String[] { Base64.getEncoder().encodeToString(b.toByteArray()), o == null ? "" : o.getClass().getName() };
	}

	public static String[] packArgsRemote(Map map) throws MatrixException { return packArgs(map); }

	public static Object unpackArgs(String[] packed) throws MatrixException {
		if (packed == null || packed.length == 0) throw new MatrixException("No packed arguments");
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(packed[0]))) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass d) throws IOException, ClassNotFoundException {
				try { return super.resolveClass(d); } catch (ClassNotFoundException e) { return Class.forName(d.getName(), false, cl); }
			}
		}) {
			return in.readObject();
		} catch (Exception e) {
			throw new MatrixException("Cannot unpack arguments: " + e);
		}
	}
}
