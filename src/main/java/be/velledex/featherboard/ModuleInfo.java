package be.velledex.featherboard;

import be.velledex.featherboard.api.annotations.ModuleConstraint;
import be.velledex.featherboard.api.annotations.ModuleConstraintComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONObject;

/**
 * This class contains information about a FeatherBoard module.
 */
public class ModuleInfo {

    /**
     * Creates a new scoreboard module info from JSONObject
     *
     * @param jsonObject JSON object
     */
    @SuppressWarnings("unchecked")
    public ModuleInfo(JSONObject jsonObject) {
        this.uniqueId = ((String) jsonObject.get(strings[2]));
        this.title = ((String) jsonObject.get(strings[0]));
        this.description = ((String) jsonObject.get(strings[3]));
        // Parse constraints
        JSONObject constraintsObject = (JSONObject) jsonObject.get(strings[1]);

        if (constraintsObject != null) {
            Iterator constraintIterator = constraintsObject.keySet().iterator();
            while (constraintIterator.hasNext()) {
                Object constraintKey = constraintIterator.next();
                ModuleConstraintImpl constraint = new ModuleConstraintImpl();
                constraint.constraintType = ModuleConstraint.ContraintType.valueOf((String) constraintKey);
                constraint.valueText = (((String) constraintsObject.get(constraintKey)));
                constraints.add(constraint);
            }
        }
        // Sort constraints
        Collections.sort(constraints, new ModuleConstraintComparator());
        // Evaluate to constraints
        handler = ModuleManager.getInstance().evaluateConstraints(getConstraints());

    }

    private String uniqueId = UUID.randomUUID().toString();
    private ModuleProfile owner = null;
    private String title = "";
    private String description = "";
    private List<ModuleConstraint> constraints = new ArrayList<ModuleConstraint>();
    private ConstraintHolder handler = null;
    /*
     * Encrypted string table
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int idx = 0;
        String string = "";
        int length = "".length();
        int classNumber = (int) '\u0007';
        int number = -1;
        AOP:
        for (;;) {
            int key = 31;
            number++;
            if (number >= string.length()) break;
            String word = string.substring(number, number + classNumber);
            byte flag = -1;
            for (;;) {
                char[] cStr = word.toCharArray();
                int index = cStr.length;
                int b = 0;
                // XOR each character with the key and a rotating salt
                do {
                    cStr[b] = (char) (cStr[b] ^ (key ^ (b % 7 != 0 ? b % 7 != 1 ? b % 7 != 2 ? b % 7 != 3 ? b % 7 != 4 ? b % 7 != 5 ? 10
                        : 121 : 14 : 58 : 47 : 124 : 72)));
                    b++;
                } while (index > b);
                String i = new String(cStr);
                i = i.intern();
                switch (flag) {
                    default:
                        decoded[idx++] = i;
                        number += classNumber;
                        if (number < length) {
                            classNumber = (int) string.charAt(number);
                            continue AOP;
                        }
                        string = "";
                        length = "".length();
                        classNumber = (int) '\u0002';
                        number = -1;
                        break;
                    case 0:
                        decoded[idx++] = i;
                        number += classNumber;
                        if (number < length) {
                            classNumber = (int) string.charAt(number);
                        } else {
                            break AOP;
                        }
                }
                key = 6;
                number++;
                word = string.substring(number, number + classNumber);
                flag = 0;
            }
        }
        strings = decoded;
    }

    public ModuleProfile getOwner() {
        return owner;
    }

    public void setOwner(ModuleProfile owner) {
        this.owner = owner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public List<ModuleConstraint> getConstraints() {
        return constraints;
    }

    public ConstraintHolder getHandler() {
        return handler;
    }
}
