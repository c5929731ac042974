/*
 * Authenticates with a sequence of child methods taken from a server-side chain definition. The
 * spec has the form "chained/N", where N selects the definition: a comma-separated list of child
 * specs. resolveChildren builds the children lazily on first use. Every public query resolves
 * first, except getUsername, setInputValues and getFieldCount, which expect children to be set
 * already. Input fields of all children are merged into one list, and setInputValues splits the
 * answers back by the per-child counts that getInputFields records. During authentication, one
 * shared callback is reset and re-prepared by the next child after each successful step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

import se.selrelix.agc.StateKeeperInterface;

public final class ChainedAuthMethod extends AuthMethod
{
    private ServerInformation serverInfo;
    private StateKeeperInterface stateKeeper;
    private int serverIndex;
    private int[] childFieldCounts;
    private AuthMethod[] children;
    /**
     * Index of the child whose handlers are on the callback; -1 until the first successful
     * onProceed moves it to 0.
     */
    private int currentChild = -1;
    /**
     * Set with errorMessage by resolveChildren when the chain cannot be built; callers then answer
     * false or null instead of touching children.
     */
    private boolean broken = false;
    private String errorMessage;
    private AuthCallback callback;
    /**
     * Set before resolution is attempted, so a failed resolution is not retried and broken stays
     * set.
     */
    private boolean resolved = false;

    public ChainedAuthMethod(String name, String methodSpec, ServerInformation serverInfo, StateKeeperInterface stateKeeper) {
        super(name, methodSpec);
        this.serverInfo = serverInfo;
        this.stateKeeper = stateKeeper;
    }

    /**
     * Checks the same two conditions as resolveChildren without building children; for example,
     * "chained/3" is valid only if getChainedAuthMethod(3) is non-null.
     */
    public boolean isValid() {
        int slashPos = super.methodSpec.indexOf('/');
        if (slashPos == -1) {
            return false;
        }
        int chainIndex = Integer.parseInt(super.methodSpec.substring(slashPos + 1));
        String chainDef = serverInfo.getChainedAuthMethod(chainIndex);
        if (chainDef == null) {
            return false;
        }

        return true;
    }

    private void resolveChildren() {
        resolved = true;

        int slashPos = super.methodSpec.indexOf('/');
        if (slashPos == -1) {
            broken = true;
            errorMessage = "Bad method id '" + super.methodSpec + "'";
            return;
        }
        int chainIndex = Integer.parseInt(super.methodSpec.substring(slashPos + 1));

        String chainDef = serverInfo.getChainedAuthMethod(chainIndex);
        if (chainDef == null) {
            broken = true;
            errorMessage = "No chained definition for " + chainIndex + " found";
            return;
        }

        // StringTokenizer skips empty tokens, so "password,radius/1" gives 2 children and ",,"
        // gives 0, which marks the chain broken.
        StringTokenizer tok = new StringTokenizer(chainDef, ",");
        int methodCount = tok.countTokens();
        if (methodCount <= 0) {
            broken = true;
            errorMessage = "Chained def is empty";
            return;
        }

        children = new AuthMethod[methodCount];
        int i = 0;
        while (tok.hasMoreTokens()) {
            String chainmethod = tok.nextToken();
            // display names are cached per method spec on the server information
            if (serverInfo.authMethodMap.size() == 0) {
                // The shared map is filled only when it is empty.
                serverInfo.loadAuthMethodMap();
            }
            // On a miss, the name is computed from the child's type and stored, so later chains
            // with the same spec find it in the map.
            String methodname = (String) serverInfo.authMethodMap.get(chainmethod);
            if (methodname == null) {
                methodname = AuthMethod.getMethodName(AuthMethod.getMethodType(chainmethod));
                serverInfo.authMethodMap.put(chainmethod, methodname);
            }
            children[i++] = AuthMethod.createForType(methodname, chainmethod, stateKeeper, serverInfo);
        }
    }

    public AuthInputField[] getInputFields() {
        if (!resolved) resolveChildren();

        if (broken) {
            Platform.showInfo(
                Platform.localize(Messages.format(
                    "auth.base.error.title",
                    new String[] { super.name }
                )),
                errorMessage,
                false
            );
            return null;
        }

        // Per-child field counts are recorded here and used by setInputValues, so this must run
        // before values are set. For example, children with 1 and 2 fields give counts [1,2] and 3
        // merged fields.
        childFieldCounts = new int[children.length];
        childFieldCounts[0] = 0;

        ArrayList fields = new ArrayList();
        for (int i = 0; i < children.length; i++) {
            AuthInputField[] childFields = children[i].getInputFields();
            // A child returning null counts as zero fields and adds nothing.
            if (childFields == null) {
                childFieldCounts[i] = 0;
            } else {
                childFieldCounts[i] = childFields.length;
                for (int j = 0; j < childFields.length; j++) {
                    fields.add(childFields[j]);
                }
            }
        }

        return (AuthInputField[]) fields.toArray(new AuthInputField[0]);
    }

    /**
     * Splits the flat array in child order. With counts [1,2] and values [a,b,c], child 0 gets [a]
     * and child 1 gets [b,c].
     */
    public final void setInputValues(Object[] values) {
        int idx = 0;
        for (int child = 0; child < children.length; child++) {
            Object[] valueset = new Object[childFieldCounts[child]];
            for (int i = 0; i < childFieldCounts[child]; i++) {
                valueset[i] = values[idx++];
            }

            children[child].setInputValues(valueset);
        }
    }

    /**
     * True only if the chain resolves and every child is available.
     */
    public boolean isAvailable() {
        if (!resolved) resolveChildren();
        if (broken) return false;
        for (int i = 0; i < children.length; i++) {
            if (!children[i].isAvailable()) return false;
        }
        return true;
    }

    /**
     * The first child alone decides whether a username is used.
     */
    public boolean usesUsername() {
        if (!resolved) resolveChildren();
        if (broken || children.length <= 0) return false;

        return children[0].usesUsername();
    }

    /**
     * Delegates to the first child.
     */
    public String getUsername(ServerInformation serverInfo)
    {
        return children[0].getUsername(serverInfo);
    }

    /**
     * Registers one loader handler for the chain under a key made of the spec plus a fixed suffix.
     */
    protected void prepareCallback(AuthCallback callback, StateKeeperInterface stateKeeper, int serverIndex, ServerInformation serverInfo) {
        AuthMethodLoader handler = new AuthMethodLoader(this.methodSpec);
        StringBuilder delegateKey = new StringBuilder();

        callback.addHandler(delegateKey.append(this.methodSpec).append("@vendor.example").toString(), handler);
    }

    /**
     * Sum of the children's own field counts.
     */
    public int getFieldCount() {
        int count = 0;
        for (int i = 0; i < children.length; i++) {
            count += children[i].getFieldCount();
        }
        return count;
    }

    protected AuthCallback doAuthenticate(StateKeeperInterface stateKeeper, int serverIndex, ServerInformation serverInfo) {
        if (!resolved) resolveChildren();
        if (broken || children.length <= 0) return null;

        // Saved so onProceed can later prepare the next child with the same server index, callback
        // and server information.
        this.serverIndex = serverIndex;
        // The delegating callback forwards onProceed back to this object, which advances the
        // chain.
        this.callback = new DelegatingAuthCallback(getUsername(serverInfo), this);

        prepareCallback(callback, stateKeeper, serverIndex, serverInfo);
        return callback;
    }

    /**
     * On success, moves to the next child, clears the shared callback and lets that child register
     * its handlers. The first success selects child 0. A failed step leaves the chain where it is.
     */
    public void onProceed(boolean success) {
        if (success) {
            currentChild++;
            try {
                callback.reset();
                children[currentChild].prepareCallback(callback, stateKeeper, serverIndex, serverInfo);
            }
            catch (AuthException e) {
                return;
            }
        }
    }

	/**
	 * Returns null when resolution failed.
	 */
	public AuthMethod[] getChildMethods()
	{
		if(!resolved) {
			resolveChildren();
		}
		return children;
	}
	
	/**
	 * Uses the attributes of the first certificate-type child; otherwise the base default of none.
	 */
	public String[] getRequiredAttributes(ServerInformation serverInfo)
	{
		if(!resolved) {
			resolveChildren();
		}
		if(broken)
			return super.getRequiredAttributes(serverInfo);
		for(int i=0;i<children.length;i++)
			if(getMethodType(children[i].methodSpec) == METHOD_TYPE_CERT)
				return children[i].getRequiredAttributes(serverInfo);

		return super.getRequiredAttributes(serverInfo);
	}

	/**
	 * First non-null prompt from the children, in chain order; the same scheme is used for
	 * suggestions below.
	 */
	public String getPrompt(ServerInformation serverInfo, StateKeeperInterface stateKeeper) {
        if(!resolved) {
            resolveChildren();
        }
        if(broken) {
            return null;
        }
        for(int i=0; i<children.length; i++) {
        	String prompt = children[i].getPrompt(serverInfo, stateKeeper);
        	if( prompt != null) {
        		return prompt;
        	}
        }
    	return null;
    }

    public String getSuggestion(ServerInformation serverInfo, StateKeeperInterface stateKeeper) {
        if(!resolved) {
            resolveChildren();
        }
        if(broken) {
            return null;
        }
        for(int i=0; i<children.length; i++) {
        	String suggestion = children[i].getSuggestion(serverInfo, stateKeeper);
        	if(suggestion != null) {
        		return suggestion;
        	}
        }
    	return null;
    }
}
