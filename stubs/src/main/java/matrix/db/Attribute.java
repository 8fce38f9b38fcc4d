// Stand-in of the PLM platform (host API that can't be had here): attribute name and value.
package matrix.db;

public class Attribute {
	private final String name;
	private String value;

	public Attribute(AttributeType type, String value) { this.name = type.name; this.value = value; }

	public String getName() { return name; }

	public String getValue() { return value; }

	public void setValue(String value) { this.value = value; }
}
